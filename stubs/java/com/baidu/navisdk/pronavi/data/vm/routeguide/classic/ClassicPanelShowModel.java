/* Stand-in for the navigation SDK host (not in the tree, not served): the classic guide panel's show-model base. */
package com.baidu.navisdk.pronavi.data.vm.routeguide.classic;

public class ClassicPanelShowModel {
    public void reset() {
    }
}
