/* Stand-in for the navigation SDK host (not in the tree, not served): the user-operation statistics recorder; keeps the records in memory. */
package com.baidu.navisdk.util.statistic.userop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserOpRecorder {
    private static final UserOpRecorder INSTANCE = new UserOpRecorder();
    public final List<List<String>> records = new ArrayList<>();

    public static UserOpRecorder getInstance() { return INSTANCE; }

    public synchronized void record(String op) { records.add(Arrays.asList(op)); }

    public synchronized void record(String op, String a, String b, String c) { add(op, a, b, c); }
    public synchronized void add(String op, String a, String b, String c) { records.add(Arrays.asList(op, a, b, c)); }
}
