/*
 * Open UI frame that only subclasses can construct; it passes null for all three BNStoreUiFrame
 * constructor arguments.
 */
package com.baidu.navisdk.pageframe.fe

import com.baidu.navisdk.pageframe.ui.BNStoreUiFrame

open class BNFEUiFrame protected constructor():BNStoreUiFrame(null,null,null){

}
