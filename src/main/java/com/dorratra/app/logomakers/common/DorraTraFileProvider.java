/*
 * Subclasses the AndroidX FileProvider without adding or overriding any behavior.
 */
package com.dorratra.app.logomakers.common;

import androidx.core.content.FileProvider;

public class DorraTraFileProvider extends FileProvider {
}
