/*
 * Lists the error codes the engine reports; XLXEngineBridge.sendError sends getCode() as decimal
 * text. NoError and PermissionOK share code 0, so a received code alone does not tell those two
 * apart.
 */
package com.brirodor.Engine;

// 模块错误类型
public enum XLXEngineErrType{
    NoError(0),
    PermissionOK(0),
    InterfaceNotExist(1),           // 模块接口不存在
    ParaNotDictionary(2),
    ParaMissing(3),                 // 参数缺失
    ParaTypeInvalid(4),             // 参数类型不对
    DelegateInvalid(5),             // 模块的Delegate没被设置
    CallbackTypeError(6),           // callback的类型不对
    NoInit(7),                      // 没有初始化
    NoFile(100),
    SDKNoInit(101),
    OperateCancel(102),
    OperateTimeout(103),
    OperateFailed(1000),
    NoPermission(1001),
    ClosePermission(1002),
    Disabled(1003),
    UnInstall(1004),
    NoSupport(1005),
    PermissionNotDetermined(1006),
    FileNoExist(1007),
    ErrMax(-1);

    private int code;

    XLXEngineErrType(int code ) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
