package app.share.host;

import com.jalsalia.purchase.shareagent.listener.IShareListener;

/**
 * Share result listener of the share host: the share agent's {@link IShareListener} under the
 * host's name, so either can be passed where the other is expected.
 */
public interface ShareListener extends IShareListener {
}
