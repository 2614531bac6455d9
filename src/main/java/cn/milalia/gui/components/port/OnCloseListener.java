/*
 * Passing the view itself as sender lets one listener serve several video views.
 */
package cn.milalia.gui.components.port;

import cn.milalia.gui.layouts.port.SimpleVideoViewPort;

/** Told when the close button of a {@link SimpleVideoViewPort} is tapped */
public interface OnCloseListener {
	void onClose(SimpleVideoViewPort sender);
}
