/*
 * Subclasses the JPush SDK's JCommonService without changing any of its behavior.
 */
package com.meltara.push.server;

import cn.jpush.android.service.JCommonService;

public class XService extends JCommonService {
}
