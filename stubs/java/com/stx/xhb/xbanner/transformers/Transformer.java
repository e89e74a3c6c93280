// Stand-in for XBanner's page transformer choice (com.stx.xhb.xbanner.transformers.Transformer).
package com.stx.xhb.xbanner.transformers;

public enum Transformer {
    Default, Cube
}
