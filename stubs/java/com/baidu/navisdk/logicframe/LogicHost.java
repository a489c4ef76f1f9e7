/* Stand-in for the navigation SDK host (not in the tree, not served): what a logic frame's funcs reach it through: its context. */
package com.baidu.navisdk.logicframe;

public interface LogicHost {
}
