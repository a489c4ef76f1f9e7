/* Stand-in for the navigation SDK host (not in the tree, not served): one element of a parking board line. */
package com.baidu.navisdk.model.datastruct.destrec;

public class BoardElement {
    public String text;
}
