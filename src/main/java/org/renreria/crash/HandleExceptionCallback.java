package org.renreria.crash;

/**
 * 异常处理回调，由 CrashConfig 保存（目前没有方法）
 */
public interface HandleExceptionCallback {
}
