/*
 * Inherits all FileProvider behaviour unchanged and adds no code of its own.
 */
package com.brivofen.libcommon;

import androidx.core.content.FileProvider;

public class ConmmonFileProvider extends FileProvider {

    public ConmmonFileProvider() {
    }
}
