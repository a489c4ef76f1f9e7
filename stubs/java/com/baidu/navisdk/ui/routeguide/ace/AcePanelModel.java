/* Stand-in for the navigation SDK host (not in the tree, not served): the ACE panel model. */
package com.baidu.navisdk.ui.routeguide.ace;

public class AcePanelModel {
    public final String bid, content, url, voice;

    public AcePanelModel(String bid, String content, String url, String voice) {
        this.bid = bid;
        this.content = content;
        this.url = url;
        this.voice = voice;
    }
}
