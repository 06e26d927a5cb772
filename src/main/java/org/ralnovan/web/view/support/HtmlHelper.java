package org.ralnovan.web.view.support;

/**
 * 页面宏使用的HTML助手，作为ralnovanMacroHtmlHelper放入视图模型.
 */
public class HtmlHelper {
}
