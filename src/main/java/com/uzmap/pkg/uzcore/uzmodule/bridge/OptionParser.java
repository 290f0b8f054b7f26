package com.uzmap.pkg.uzcore.uzmodule.bridge;

/**
 * 把页面传入的选项词（toast 位置、拨号类型、屏幕方向）转为对应的整数
 */
class OptionParser {

    static int parse(String word, int def) {
        throw new UnsupportedOperationException();
    }
}
