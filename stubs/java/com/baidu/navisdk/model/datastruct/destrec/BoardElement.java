/* Stand-in for the navigation SDK host (not in the tree, not served): one element of a parking board line. */
package com.baidu.navisdk.model.datastruct.destrec;

public class BoardElement {
    public String text;
    public int type;
    /** What a click on the element does; null: not clickable. */
    public String clickAction;
    public DestAction action;
}
