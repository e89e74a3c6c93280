/*
 * The settings row of the phone's owner, which LiteOrm stores in table UserData. It holds the
 * password, Pseudocode and gesture code strings and the security question and answer. It also
 * holds switches and int codes that choose the lock type and turn features on or off, such as
 * intrusion detection, scroll mode and deleting original photos. Every field is a private column
 * behind a plain getter and setter, which store values as given.
 */
package com.dratavio.firstsecretary.model.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 手机拥有者信息
 */
@Table("UserData")
public class UserData {

    /**
     *  必须 id
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("id")
    private String id = "0";
    /**
     *手势密码
     */
    @Column("GestureLockPseudocode")
    private String GestureLockPseudocode;
    /**
     * 手势密码状态  true ：选择手势密码
     */
    @Column("GestureLockPseudocodeStatus")
    private boolean GestureLockPseudocodeStatus = false;
    /**
     * 伪码状态  true ：选择伪码
     */
    @Column("PseudocodeStatus")
    private boolean PseudocodeStatus = false;
    /**
     * 密码
     */
    @Column("password")
    private String password;
    /**
     * 伪码
     */
    @Column("Pseudocode")
    private String Pseudocode;
    /**
     * 密保问题
     */
    @Column("SecurityQuestion")
    private String SecurityQuestion;
    /**
     * 密保答案
     */
    @Column("SecurityAnswer")
    private String SecurityAnswer;
    /**
     * 密码类型
     */
    @Column("PasSatatus")
    private int PasSatatus = 0;// 0  1  2
    /**
     * 密保状态   true:选择密保  false：不选择密保
     */
    @Column("SecurityStatus")
    private boolean SecurityStatus = true;
    /**
     * 应用状态  0为激活  1为不激活
     */
    @Column("ApplicationStatus")
    private int ApplicationStatus = 0;
    /**
     * 滚动状态  false:不加密滚动   true:加密滚动
     */
    @Column("ScrollStatus")
    private boolean ScrollStatus = false;
    /**
     * 入侵检测状态  true:开启入侵监测
     */
    @Column("IntrusionStatus")
    private boolean IntrusionStatus = false;
    /**
     * 原照片删除状态  true:删除导入后的原照片
     */
    @Column("DeleteOldphoto")
    private boolean DeleteOldphoto = false;
    /**
     * 用户成员类型  0：普通用户no  1：会员vip   2：永久vip+   3：测试vip------默认为普通用户状态
     */
    @Column("Member")
    private int Member = 0;
    /**
     * 密码校验状态  true：选择密码校验
     */
    @Column("PasswordVerificationStatus")
    private boolean PasswordVerificationStatus = false;

    /**
     * The key defaults to "0" and uses AssignType.BY_MYSELF, so an object saved without setId is
     * stored under key "0".
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntrusionStatus(boolean intrusionStatus) {
        IntrusionStatus = intrusionStatus;
    }

    public String getPassword() {
        return password;
    }

    public String getPseudocode() {
        return Pseudocode;
    }

    /**
     * Defaults to 0; the field note lists 0, 1 and 2, and setPasSatatus stores any int without
     * checking.
     */
    public int getPasSatatus() {
        return PasSatatus;
    }

    public String getSecurityQuestion() {
        return SecurityQuestion;
    }

    public String getSecurityAnswer() {
        return SecurityAnswer;
    }

    /**
     * Defaults to true, unlike the other boolean switches here, which all default to false.
     */
    public boolean isSecurityStatus() {
        return SecurityStatus;
    }

    /**
     * Defaults to 0, the activated state; 1 means not activated.
     */
    public int getApplicationStatus() {
        return ApplicationStatus;
    }

    /**
     * Defaults to false, the non-encrypted scroll setting.
     */
    public boolean isScrollStatus() {
        return ScrollStatus;
    }

    /**
     * Defaults to false, so intrusion detection starts off.
     */
    public boolean isIntrusionStatus() {
        return IntrusionStatus;
    }

    /**
     * Gesture code text, kept separate from the switch that says whether gesture mode is chosen.
     */
    public String getGestureLockPseudocode() {
        return GestureLockPseudocode;
    }

    public void setGestureLockPseudocode(String gestureLockPseudocode) {
        GestureLockPseudocode = gestureLockPseudocode;
    }

    public boolean isGestureLockPseudocodeStatus() {
        return GestureLockPseudocodeStatus;
    }

    public void setGestureLockPseudocodeStatus(boolean gestureLockPseudocodeStatus) {
        GestureLockPseudocodeStatus = gestureLockPseudocodeStatus;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPseudocode(String pseudocode) {
        Pseudocode = pseudocode;
    }

    public void setPasSatatus(int pasSatatus) {
        PasSatatus = pasSatatus;
    }

    public void setSecurityQuestion(String securityQuestion) {
        SecurityQuestion = securityQuestion;
    }

    public void setSecurityAnswer(String securityAnswer) {
        SecurityAnswer = securityAnswer;
    }

    public void setSecurityStatus(boolean securityStatus) {
        SecurityStatus = securityStatus;
    }

    public void setApplicationStatus(int applicationStatus) {
        ApplicationStatus = applicationStatus;
    }

    /**
     * Defaults to false; the Pseudocode text stays stored whether or not this switch is on.
     */
    public boolean isPseudocodeStatus() {
        return PseudocodeStatus;
    }

    public void setPseudocodeStatus(boolean pseudocodeStatus) {
        PseudocodeStatus = pseudocodeStatus;
    }

    public void setScrollStatus(boolean scrollStatus) {
        ScrollStatus = scrollStatus;
    }

    /**
     * Defaults to false, so original photos are kept after import unless this is set.
     */
    public boolean isDeleteOldphoto() {
        return DeleteOldphoto;
    }

    public void setDeleteOldphoto(boolean deleteOldphoto) {
        DeleteOldphoto = deleteOldphoto;
    }

    /**
     * Defaults to 0, the ordinary user; 1, 2 and 3 are the member types in the field note, and
     * setMember accepts any int.
     */
    public int getMember() {
        return Member;
    }

    public void setMember(int member) {
        Member = member;
    }

    /**
     * Defaults to false; this class does not keep it in step with PasSatatus or the lock-mode
     * switches.
     */
    public boolean isPasswordVerificationStatus() {
        return PasswordVerificationStatus;
    }

    public void setPasswordVerificationStatus(boolean passwordVerificationStatus) {
        PasswordVerificationStatus = passwordVerificationStatus;
    }
}
