/* Stand-in for the navigation SDK host (not in the tree, not served): what a click on a destination record does: its style (1 url, 2 scheme, 3 command) and content. */
package com.baidu.navisdk.model.datastruct.destrec;

public class DestAction {
    public int style;
    public String content;

    public int getStyle() { return style; }
    public String getContent() { return content; }
}
