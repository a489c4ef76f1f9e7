/* Stand-in for the navigation SDK host (not in the tree, not served): a string request parameter. */
package com.baidu.navisdk.util.http.center;

public class StringParam extends HttpParam {
    private final String value;

    public StringParam(String name, String value) {
        super(name);
        this.value = value;
    }

    @Override
    public String value() { return value; }
}
