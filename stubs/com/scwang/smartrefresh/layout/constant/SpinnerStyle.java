// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): how a header or footer moves while the content is pulled.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** Moves with the content. */
    Translate,
    /** Stays put and grows as the content moves away. */
    Scale
}
