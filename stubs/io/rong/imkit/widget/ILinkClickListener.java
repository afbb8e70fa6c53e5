// Stand-in for RongCloud IM kit (io.rong.imkit.widget.ILinkClickListener): hears a tapped link.
package io.rong.imkit.widget;

public interface ILinkClickListener {
    /** True when the link was handled. */
    boolean onLinkClick(String link);
}
