/*
 * Runs a line-based TCP protocol between two devices to exchange peer addresses and transfer
 * files. The constructor binds a ServerSocket and starts a thread that calls ReceiveFile in a
 * loop. Each call accepts one connection and reads a "state:" command. Some commands then accept
 * further connections in a fixed order, each carrying one text field or one file body. The send
 * methods open a new Socket per field in that same order, so both sides must stay in step. Results
 * reach the Handler (type 0 for status text, 1 for the port) and EventBus as Message objects told
 * apart by their what value.
 */
package com.dratavio.firstsecretary.util;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

//通过socket收发文件
public class SocketManager {
    /**
     * Stays null if no port could be bound. Once it is closed, the receive loop stops, and
     * ReceiveFile does not report the failed accept that results.
     */
    public ServerSocket server;
    /**
     * May be null, in which case SendMessage drops every Handler notification.
     */
    public Handler handler = null;
    /**
     * Set by the state:0001 list. The arrays below start with length 0 because this is 0 at
     * construction.
     */
    int fileNum = 0;
    int AlbumNum =0;
    String username="";
    /**
     * fileNames, fileNamesPath and fileSizes are parallel arrays indexed by file position, filled
     * by state:0001. A state:0004 arriving before any list therefore receives no file bodies.
     */
    String[] fileNames = new String[fileNum];//文件名
    String[] fileNamesPath = new String[fileNum];//文件路径
    /**
     * One album name per index, filled by state:0004 and paired with the file at the same index.
     */
    String[] AlbumnameStr = new String[fileNum];//文件属于哪个Album
    long[] fileSizes = new long[fileNum];
    /**
     * Sum of the announced sizes plus a 10% margin. It is sent as the progress maximum and again
     * as the final progress value.
     */
    long totalSize =0;//总存储空间大小
    long currentFileSize =0;//当前文件大小
    /**
     * Peer address and port from the most recent "ip;port" line. Both state:0000 and state:0001
     * overwrite them.
     */
    String FSDipAddress="";
    int FSDport;
    /**
     * Counts finished files in the current batch. The completion thread reads it to compute its
     * delay.
     */
    int sentCount=0;

    public SocketManager(Handler handler) {
        this.handler = handler;

        // Tries ports from 9999 down to 9001 and keeps the first that binds. For example, with
        // 9999 and 9998 taken it listens on 9997 and reports 9997. If every bind fails, server
        // stays null, 9000 is reported and the receive thread exits at once.
        int socketPort = 9999;

        //端口被占用时依次往下尝试，直到9000为止
        while (socketPort > 9000) {
            try {
                server = new ServerSocket(socketPort);
                break;
            } catch (Exception e) {
                socketPort--;
                continue;
            }
        }

        //把监听端口通知给handler
        SendMessage(1, socketPort);

        //启动新线程来接收Socket请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each ReceiveFile call handles exactly one command exchange, including its
                // follow-up connections. The loop keeps serving commands until the server socket
                // is closed.
                while (server != null && !server.isClosed())//界面关闭(server关闭)后结束
                    ReceiveFile();
            }
        }).start();
    }

    /**
     * Posts to the Handler's thread; does nothing when no Handler was given.
     */
    void SendMessage(int type, Object obj) {
        if (handler != null)
            Message.obtain(handler, type, obj).sendToTarget();
    }


    /**
     * Blocks for one command connection and then for whatever follow-up connections that command
     * implies. Any exception, including a parse failure or a bad array index, ends the call and is
     * reported through EventBus unless the server was closed.
     */
    void ReceiveFile()  {
        Socket socket=null;
        FileOutputStream fos = null;
        try {
            socket = server.accept();
            InputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader reader = null;
            //传输的状态指令
            String command = null;

                inputStream = socket.getInputStream();
                inputStreamReader = new InputStreamReader(inputStream);
                reader = new BufferedReader(inputStreamReader);

                // The sender writes no line terminator and then closes, so readLine returns the
                // whole text at end of stream. A connection closed with nothing sent gives null,
                // which matches no branch and is ignored.
                command = reader.readLine();

                reader.close();
                inputStreamReader.close();
                inputStream.close();
                socket.close();


            //接收对方的地址和端口
            if ("state:0000".equals(command)) {
                // Address exchange: the next connection carries "ip;port". The text before the
                // first ';' becomes the address and the second field is parsed as the port. A
                // missing ';' or a non-numeric port throws and is reported as a receive error.
                socket = server.accept();

                inputStream = socket.getInputStream();
                inputStreamReader = new InputStreamReader(inputStream);
                reader = new BufferedReader(inputStreamReader);

                command = reader.readLine();
                reader.close();
                inputStreamReader.close();
                inputStream.close();
                socket.close();
                String[] FSDipAddresss =command.split(";");

                FSDipAddress = FSDipAddresss[0];
                FSDport = Integer.parseInt(FSDipAddresss[1]);
                Message message= Message.obtain();
                message.what=9984102;

                Bundle bundle=new Bundle();
                bundle.putString("FSDipAddress",FSDipAddress);
                bundle.putInt("FSDport",FSDport);

                message.setData(bundle);
                EventBus.getDefault().post(message);

            } else if("state:0001".equals(command)){// 判断接收文件

                // File-list announcement: connections arrive in the order count, username, one
                // "path;name;size" per file, then "ip;port".
                socket = server.accept();
                inputStream = socket.getInputStream();
                inputStreamReader = new InputStreamReader(inputStream);
                reader = new BufferedReader(inputStreamReader);
                fileNum =Integer.parseInt(reader.readLine());
                reader.close();
                inputStreamReader.close();
                inputStream.close();
                socket.close();

                        //开始接收文件
                        if (fileNum==0) return ;
                        // A count of 0 has already returned above without reading the rest, so the
                        // previous arrays stay as they were. Otherwise they are replaced here,
                        // sized to the new count.
                        fileNames=new String[fileNum];//文件名
                        fileNamesPath=new String[fileNum];//文件路径
                        fileSizes = new long[fileNum];

                        socket = server.accept();
                        inputStream = socket.getInputStream();
                        inputStreamReader = new InputStreamReader(inputStream);
                        reader = new BufferedReader(inputStreamReader);
                         username = reader.readLine();

                        reader.close();
                        inputStreamReader.close();
                        inputStream.close();
                        socket.close();


                        //接受文件路径和文件名
                        for (int i = 0; i < fileNum; i++) {
                            socket = server.accept();

                            inputStream = socket.getInputStream();
                            inputStreamReader = new InputStreamReader(inputStream);
                            reader = new BufferedReader(inputStreamReader);
                            command = reader.readLine();

                            reader.close();
                            inputStreamReader.close();
                            inputStream.close();
                            socket.close();
                            String[] filepathname =command.split(";");
                            fileNamesPath[i]=filepathname[0];
                            fileNames[i] = filepathname[1];
                            // Only the first three ';'-separated fields are used. The path later
                            // decides where the file is saved; the size only feeds the progress
                            // total.
                            fileSizes[i] = Long.valueOf(filepathname[2]);

                        }
                        totalSize=0;//每次收到新的文件列表重新计算
                        for (int i = 0; i < fileNum; i++) {
                            currentFileSize = fileSizes[i];
                            totalSize += currentFileSize;
                        }
                        // Adds a 10% margin, truncated by the cast. Sizes 1000 and 500 give 1500 +
                        // 150 = 1650; a total of 1005 gives 1005 + 100 = 1105.
                        totalSize+=(long) (totalSize*0.1);//预留10%
                        socket = server.accept();

                        inputStream = socket.getInputStream();
                        inputStreamReader = new InputStreamReader(inputStream);
                        reader = new BufferedReader(inputStreamReader);
                         command = reader.readLine();
                        reader.close();
                        inputStreamReader.close();
                        inputStream.close();
                        socket.close();
                        String[] FSDipAddresss =command.split(";");
                        FSDipAddress = FSDipAddresss[0];
                        FSDport = Integer.parseInt(FSDipAddresss[1]);

                        // Hands the UI the batch details for this list, with "max" being the
                        // padded total rather than the exact byte count.
                        Message message= Message.obtain();
                        message.what=9984097;
                        Bundle bundle=new Bundle();
                        bundle.putString("username",username);
                        bundle.putInt("fileNum",fileNum);
                        bundle.putString("FSDipAddress",FSDipAddress);
                        bundle.putInt("FSDport",FSDport);
                        bundle.putLong("max",totalSize);
                        message.setData(bundle);
                        EventBus.getDefault().post(message);


            }
            else if("state:0002".equals(command)){// 判断取消接收文件

                // The 0002, 0003 and 0005 commands bring no further connections; each only posts
                // its own what code.
                Message message=new Message();
                message.what=9981954;
                EventBus.getDefault().post(message);
            } else if ("state:0003".equals(command)) {

                Message message=new Message();
                message.what=9981955;
                EventBus.getDefault().post(message);
            }
            else if ("state:0005".equals(command)) {//不能接收

                Message message=new Message();
                message.what=9981957;
                EventBus.getDefault().post(message);
            }
            else if ("state:0004".equals(command)) {//接收文件

                // File transfer: connections arrive as album count, each album name, then one
                // raw-byte connection per file.
                socket = server.accept();
                inputStream = socket.getInputStream();
                inputStreamReader = new InputStreamReader(inputStream);
                reader = new BufferedReader(inputStreamReader);
                AlbumNum =Integer.parseInt(reader.readLine());
                reader.close();
                inputStreamReader.close();
                inputStream.close();
                socket.close();
                AlbumnameStr = new String[AlbumNum];

                for (int m = 0; m < AlbumNum; m++) {
                    socket = server.accept();
                    inputStream = socket.getInputStream();
                    inputStreamReader = new InputStreamReader(inputStream);
                    reader = new BufferedReader(inputStreamReader);
                    command = reader.readLine();

                    reader.close();
                    inputStreamReader.close();
                    inputStream.close();
                    socket.close();
                    AlbumnameStr[m] = command;
                    //显示Album名称
                    Message message2=new Message();
                    message2.what=9983590;
                    message2.obj=command;
                    // Each album name is posted as soon as it is read, before any file body
                    // arrives.
                    EventBus.getDefault().post(message2);
                }
                sentCount=0;
                // The number of bodies expected comes from fileNames, set by the last state:0001
                // list, not from AlbumNum. The sender must send exactly that many files, in the
                // same order as that list.
                for (int i = 0; i < fileNames.length; i++) {

                    //接收文件
                    socket = server.accept();
                    inputStream = socket.getInputStream();
                    //本地文件获取路径和不存在的文件目录准备

                    String downloadPath;
                    // Paths without FirstSecretary are saved directly under external storage by
                    // bare file name. Other paths reuse the sender's full path. In both cases
                    // requireInside throws if the result resolves outside external storage, which
                    // aborts this and all remaining files.
                    File storageDir = Environment.getExternalStorageDirectory();
                    if (!fileNamesPath[i].contains("FirstSecretary")){//表示从其他应用界面来
                        downloadPath = requireInside(storageDir, storageDir.getPath()+"/"+fileNames[i]);
                    }
                    else {
                        downloadPath = requireInside(storageDir, fileNamesPath[i]);
                        PathUtils.fileIsExists(downloadPath.substring(0,downloadPath.lastIndexOf("/")));

                    }


                    //使用文件流传输
                    fos = new FileOutputStream(downloadPath, false);
                    byte[] buf = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        Message message=Message.obtain();
                        message.what=9984100;
                        Bundle bundle2=new Bundle();
                        // One progress event per read, carrying only that chunk's byte count (at
                        // most 1024). Progress is therefore reported as increments, not as a
                        // running total.
                        bundle2.putLong("size",len);
                        message.setData(bundle2);
                        EventBus.getDefault().post(message);
                    }
                    fos.close();
                    inputStream.close();
                    socket.close();
                    //接收完成后通知
                    if (!fileNamesPath[i].contains("FirstSecretary")){//表示从其他应用界面来
                        // Files from outside the app report only the saved path. App files also
                        // carry AlbumnameStr[i], the album name at the same index.
                        Message message2=new Message();
                        message2.what=9982600;
                        message2.obj=downloadPath;
                        EventBus.getDefault().post(message2);
                    }

                    else {//表示来自主界面
                        Message message2=new Message();
                        message2.what=9984115;
                        Bundle bundle1=new Bundle();
                        bundle1.putString("AlbumnameStr",AlbumnameStr[i]);
                        bundle1.putString("savePath",downloadPath);
                        message2.setData(bundle1);
                        //带保存路径的消息
                        EventBus.getDefault().post(message2);
                    }
                    sentCount++;
                }

                //全部接收完成

                if (sentCount==fileNames.length){
                    //延迟后发送最终进度和全部完成的消息
                    new Thread(){
                        public void run() {
                            super.run();
                            try {
                                // Waits one second per file (3 files gives 3000 ms). It then posts
                                // the padded total as a final progress value, followed by the
                                // completion event.
                                Thread.sleep(sentCount*1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Message message=Message.obtain();
                            message.what=9984100;
                            Bundle bundle2=new Bundle();
                            bundle2.putLong("size",totalSize);
                            message.setData(bundle2);
                            EventBus.getDefault().post(message);
                            Message message2=new Message();
                            message2.what=9984101;
                            EventBus.getDefault().post(message2);

                        };

                    }.start();

                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            //出错时关闭文件流和连接
            try {
                // Closes only the current output file and connection. The server stays open, so
                // the receive loop continues with the next command.
                if (fos != null) fos.close();
                if (socket != null) socket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // A closed server makes accept throw; that case returns without posting the error
            // event.
            if (server.isClosed()) return;//界面关闭，不是接收错误
            Message message=new Message();
            message.what=9984119;
            EventBus.getDefault().post(message);
            return;
        }
    }



    // 确认路径位于指定目录之内，返回原路径
    private static String requireInside(File baseDir, String path) throws IOException {
        // Compares canonical forms, so ".." segments and symbolic links are resolved first. For
        // example, /storage/emulated/0/../x under base /storage/emulated/0 resolves to
        // /storage/emulated/x and is rejected. The appended separator also rejects the base itself
        // and siblings such as /storage/emulated/0abc. The caller gets back the path as passed,
        // not the canonical one.
        String basePath = baseDir.getCanonicalPath();
        String targetPath = new File(path).getCanonicalPath();
        if (!targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("文件路径无效: " + path);
        }
        return path;
    }

    // 根据用户选择的文件路径生成File数组，不存在的文件位置留空

    public static File[] createFile(ArrayList<String> fileNames, ArrayList<String> filePaths) {
         // The result has one slot per name, indexed like filePaths, so filePaths needs at least
         // as many entries or get throws uncaught. Missing paths and directories leave their slot
         // null. createNewFile on an existing file does nothing and returns false.
         File[] files = new File[fileNames.size()];
        try {

            for (int i = 0; i < fileNames.size(); i++) {

                File f = new File(filePaths.get(i));
                if (!f.exists())  continue;

                if (f.isFile()) {
                    f.createNewFile();
                    files[i]=f;
                }
            }
            return files;
        } catch (IOException e) {
            e.printStackTrace();
            return files;
        }
    }

    // 向对方发送state:0000和本机地址、端口
    public void SendFile(String serverName, int socketPort,String myip, String myport) {

        // Sender half of the address exchange, using two connections: state:0000, then "ip;port".
        // This matches the receiver's state:0000 branch. Closing each socket is what ends each
        // line, since no terminator is written.
        Socket socket = null;
        OutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            // 创建Socket，向服务器请求连接
            socket = new Socket(serverName, socketPort);

            // 定义传向服务器的文本数据
            String command = "state:0000";
            // 获取Socket的输出流，用来向服务器发送数据
            outputStream = socket.getOutputStream();
            outputStreamWriter = new OutputStreamWriter(outputStream);
            // 下面中的BufferedWriter有写缓冲的功能，推荐使用
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            // 向服务器发送一串字符

            bufferedWriter.write(command);

            bufferedWriter.close();
            outputStreamWriter.close();
            outputStream.close();
            socket.close();

            socket = new Socket(serverName, socketPort);
            // 创建Socket，向服务器请求连接
            // 获取Socket的输出流，用来向服务器发送数据
            outputStream = socket.getOutputStream();
            outputStreamWriter = new OutputStreamWriter(outputStream);
            // 下面中的BufferedWriter有写缓冲的功能，推荐使用
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            // 向服务器发送一串字符
            command = myip + ";" + myport;
            bufferedWriter.write(command);
            // 关闭输出缓冲流

            bufferedWriter.close();
            outputStreamWriter.close();
            outputStream.close();
            socket.close();

        } catch (Exception e) {
            // Failure is reported both as Handler text and as an EventBus event. Connections
            // already sent are not undone or retried.
            SendMessage(0, "发送错误:\n" + e.getMessage());
            Message message=new Message();
            message.what=9984132;
            EventBus.getDefault().post(message);
        }
    }

    // 这个方法是选择文件后，向FSD发送数据
    public void SendFile(ArrayList<String> fileNames, ArrayList<String> filePaths, String serverName, int socketPort, String myip, String myport,String username) {

        Socket socket = null;
        OutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            // 进度条开始更新
            Message message= new Message();
            // Signals the start, then pauses one second before touching the files.
            message.what=9984131;
            EventBus.getDefault().post(message);
            Thread.sleep(1000);
            // Every file is checked before the first connection. A missing path or a directory
            // therefore aborts with no state:0001 sent, and the peer never sees a partial list.
            File[] files = createFile(fileNames, filePaths);
            //有文件不存在或是目录时，在发出任何内容前报错
            for (int i = 0; i < files.length; i++) {
                if (files[i] == null) throw new IOException("文件不存在: " + filePaths.get(i));
            }
            // 创建Socket，向服务器请求连接
            socket = new Socket(serverName, socketPort);

            // 定义传向服务器的文本数据
            String command = "state:0001";
            // 获取Socket的输出流，用来向服务器发送数据
            outputStream = socket.getOutputStream();
            outputStreamWriter = new OutputStreamWriter(outputStream);
            // 下面中的BufferedWriter有写缓冲的功能，推荐使用
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            // 向服务器发送一串字符

            bufferedWriter.write(command);

            bufferedWriter.close();
            outputStreamWriter.close();
            outputStream.close();
            socket.close();

            //传递文件数量
            socket = new Socket(serverName, socketPort);
            // 创建Socket，向服务器请求连接
            // 获取Socket的输出流，用来向服务器发送数据
            outputStream = socket.getOutputStream();
            outputStreamWriter = new OutputStreamWriter(outputStream);
            // 下面中的BufferedWriter有写缓冲的功能，推荐使用
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            // 向服务器发送一串字符
            command = files.length + "";
            bufferedWriter.write(command);

            bufferedWriter.close();
            outputStreamWriter.close();
            outputStream.close();
            socket.close();

            //传递用户名
            socket = new Socket(serverName, socketPort);
            // 创建Socket，向服务器请求连接
            // 获取Socket的输出流，用来向服务器发送数据
            outputStream = socket.getOutputStream();
            outputStreamWriter = new OutputStreamWriter(outputStream);
            // 下面中的BufferedWriter有写缓冲的功能，推荐使用
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            // 向服务器发送一串字符
            command = username+"";
            bufferedWriter.write(command);

            bufferedWriter.close();
            outputStreamWriter.close();
            outputStream.close();
            socket.close();

            //传递每个文件的路径、文件名和大小
            for (int i = 0; i < files.length; i++) {

                socket = new Socket(serverName, socketPort);
                // 创建Socket，向服务器请求连接
                // 获取Socket的输出流，用来向服务器发送数据
                outputStream = socket.getOutputStream();
                outputStreamWriter = new OutputStreamWriter(outputStream);
                // 下面中的BufferedWriter有写缓冲的功能，推荐使用
                bufferedWriter = new BufferedWriter(outputStreamWriter);
                // 向服务器发送一串字符
                command = files[i].getPath()+";"+files[i].getName()+";"+files[i].length();
                bufferedWriter.write(command);

                bufferedWriter.close();
                outputStreamWriter.close();
                outputStream.close();
                socket.close();
            }

            socket = new Socket(serverName, socketPort);
            // 创建Socket，向服务器请求连接
            // 获取Socket的输出流，用来向服务器发送数据
            outputStream = socket.getOutputStream();
            outputStreamWriter = new OutputStreamWriter(outputStream);
            // 下面中的BufferedWriter有写缓冲的功能，推荐使用
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            // 向服务器发送一串字符
            command = myip + ";" + myport;
            bufferedWriter.write(command);
            // 关闭输出缓冲流
            bufferedWriter.close();
            outputStreamWriter.close();
            outputStream.close();
            socket.close();

        } catch (Exception e) {
            SendMessage(0, "发送错误:\n" + e.getMessage());

            Message message=new Message();
            message.what=9984132;
            EventBus.getDefault().post(message);

        }
    }

    // 向指定地址发送一串字符
    public void SendJSHJJ(String serverName, int socketPort, String JSH) {

        // Sends one string on a single connection with no line terminator, so a peer reading one
        // line per connection receives it whole as one command.
        Socket socket = null;
        OutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            // 创建Socket，向服务器请求连接
            socket = new Socket(serverName, socketPort);

            outputStream = socket.getOutputStream();
            outputStreamWriter = new OutputStreamWriter(outputStream);
            // 下面中的BufferedWriter有写缓冲的功能，推荐使用
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            // 向服务器发送一串字符
            bufferedWriter.write(JSH);
            bufferedWriter.close();
            outputStreamWriter.close();
            outputStream.close();
            socket.close();
        } catch (Exception e) {
            SendMessage(0, "发送错误:\n" + e.getMessage());
            Message message=new Message();
            message.what=9984132;
            EventBus.getDefault().post(message);

        }
    }

    // 发送Album名称列表，再逐个发送文件内容
    public void SendFile2(ArrayList<String> fileNames, ArrayList<String> filePaths, ArrayList<String> filePathids, String serverName, int socketPort) {

        Socket socket = null;
        FileInputStream fis = null;
        OutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            // 创建Socket，向服务器请求连接
            socket = new Socket(serverName, socketPort);

            // 定义传向服务器的文本数据
            String command = "state:0004";
            // 获取Socket的输出流，用来向服务器发送数据
            outputStream = socket.getOutputStream();
            outputStreamWriter = new OutputStreamWriter(outputStream);
            // 下面中的BufferedWriter有写缓冲的功能，推荐使用
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            // 向服务器发送一串字符

            bufferedWriter.write(command);

            bufferedWriter.close();
            outputStreamWriter.close();
            outputStream.close();
            socket.close();

            //传文件夹数量
            socket = new Socket(serverName, socketPort);
            // 创建Socket，向服务器请求连接
            // 获取Socket的输出流，用来向服务器发送数据
            outputStream = socket.getOutputStream();
            outputStreamWriter = new OutputStreamWriter(outputStream);
            // 下面中的BufferedWriter有写缓冲的功能，推荐使用
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            // 向服务器发送一串字符
            command = fileNames.size() + "";
            bufferedWriter.write(command);

            bufferedWriter.close();
            outputStreamWriter.close();
            outputStream.close();
            socket.close();

            //传文件夹内容
            for (int i = 0; i < fileNames.size(); i++) {

                socket = new Socket(serverName, socketPort);
                // 创建Socket，向服务器请求连接
                // 获取Socket的输出流，用来向服务器发送数据
                outputStream = socket.getOutputStream();
                outputStreamWriter = new OutputStreamWriter(outputStream);
                // 下面中的BufferedWriter有写缓冲的功能，推荐使用
                bufferedWriter = new BufferedWriter(outputStreamWriter);
                // 向服务器发送一串字符
                command = fileNames.get(i) + "";
                bufferedWriter.write(command);
                bufferedWriter.close();
                outputStreamWriter.close();
                outputStream.close();
                socket.close();
            }


            sentCount=0;
            System.out.println("开始发送文件...");
            //每个文件建立一次TCP连接，通过文件流进行传输
            for (int i = 0; i < filePathids.size(); i++) {


                // One connection per file carrying raw bytes only. Closing the output stream is
                // the end-of-file marker the receiver detects as -1.
                socket = new Socket(serverName, socketPort);
                // 创建Socket，向服务器请求连接
                // 获取Socket的输出流，用来向服务器发送数据
                outputStream = socket.getOutputStream();

                fis = new FileInputStream(filePathids.get(i));

                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = fis.read(buf, 0, buf.length)) != -1) {
                    outputStream.write(buf, 0, len);
                }

                //关闭流对象
                outputStream.close();
                fis.close();
                socket.close();
                // filePaths is used only for this status text and the final count check;
                // filePathids supplies the bytes.
                SendMessage(0,filePaths.get(i)+"  发送完成");

                sentCount++;
            }
            //全部发送完成
            if (sentCount==filePaths.size()){
                //延迟后通知全部发送完成
                new Thread(){
                    public void run() {
                        super.run();
                        try {
                            // Delays one second per file before the completion notices. The check
                            // above starts this thread only when filePaths has as many entries as
                            // files sent.
                            Thread.sleep(sentCount*1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        SendMessage(0, "所有文件发送完成");

                        Message message2=new Message();
                        message2.what=9984133;
                        EventBus.getDefault().post(message2);

                    };

                }.start();
            }
        } catch (Exception e) {
            //出错时关闭文件流和连接
            try {
                // Closes only the resources of the file in flight; every earlier connection was
                // already closed.
                if (fis != null) fis.close();
                if (socket != null) socket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            SendMessage(0, "发送错误:\n" + e.getMessage());
            Message message=new Message();
            message.what=9984132;
            EventBus.getDefault().post(message);

        }
    }


}
