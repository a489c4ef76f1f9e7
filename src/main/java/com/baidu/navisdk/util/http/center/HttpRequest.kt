/*
 * Describes one HTTP request: its URL, GET and POST parameters, files to upload, encoding type,
 * signing object, sync flag and result handler. Instances come only from the nested Builder,
 * because the constructor and every property setter are private. Callers chain Builder setters and
 * then call build(), which copies the collected values into a new HttpRequest. The maps stay
 * mutable after build, so code holding the request can still add entries.
 */
package com.baidu.navisdk.util.http.center

import java.io.File

import org.json.JSONObject

//请求信息类
class HttpRequest private constructor(
    val url: String
) {

    var encodeType: EncodeType = EncodeType.JAVA
        private set

    var sync = false
        private set

    var removeBackslash = false
        private set
    var sign: RequestSign? = null
        private set

    val paramGetMap = HashMap<String, String>()
    val paramPostMap = HashMap<String, String>()
    private var json = JSONObject()
    val fileMap = HashMap<String, File>()

    /**
     * Always false for requests made by this Builder.
     */
    var fromJsonBuilder: Boolean = false
        private set

    var handler: RequestHandler? = null
        private set

    class Builder(
        private var url: String
    ) {
        private var encodeType: EncodeType = EncodeType.JAVA
        private var removeBackslash = false
        private val getParams = HashMap<String, String>()
        private val postParams = HashMap<String, String>()
        private val files = HashMap<String, File>()
        private var handler: RequestHandler? = null
        private var sign: RequestSign? = null

        private var sync = false

        /**
         * Each call makes a fresh request and copies the maps entry by entry, so later Builder
         * calls don't change a request already built, though both share the same File objects.
         */
        fun build(): HttpRequest {
            val request = HttpRequest(url).apply {
                encodeType = this@Builder.encodeType
                sign = this@Builder.sign
                sync = this@Builder.sync
                paramGetMap.putAll(getParams)
                paramPostMap.putAll(postParams)
                fileMap.putAll(files)
                handler = this@Builder.handler
                removeBackslash = this@Builder.removeBackslash
                fromJsonBuilder = false
            }

            return request
        }

        fun setEncodeType(encodeType: EncodeType): Builder {
            this.encodeType = encodeType
            return this
        }

        fun setRemoveBackslash(removeBackslash: Boolean): Builder {
            this.removeBackslash = removeBackslash
            return this
        }


        fun setSign(sign: RequestSign?):Builder{
            this.sign = sign
            return this
        }

        /**
         * A null map is ignored, and a later value overwrites a key added earlier; for example,
         * adding {a=1} then {a=2} leaves a=2.
         */
        fun addGetParams(params: Map<String, String>?): Builder {
            if (params == null) return this
            for (item in params) {
                getParams[item.key] = item.value ?: ""
            }
            return this
        }

        /**
         * Same merge rules as addGetParams, applied to the POST map.
         */
        fun addPostParams(params: Map<String, String>?): Builder {
            if (params == null) return this
            for (item in params) {
                postParams[item.key] = item.value ?: ""
            }
            return this
        }

        /**
         * A null file is ignored; a null or empty name stores the file under "default", so a
         * second unnamed file replaces the first.
         */
        fun addFile(postName: String?, file: File?): Builder {
            if (file == null) return this

            if (postName.isNullOrEmpty()) {
                files["default"] = file
            } else
                files[postName] = file

            return this
        }

        /**
         * Each entry goes through addFile, so its rules for null files and empty names apply.
         */
        fun addFiles(fileMap: Map<String, File>?): Builder {
            if (fileMap == null) return this

            for (item in fileMap) {
                addFile(item.key, item.value)
            }

            return this
        }

        fun setHandler(handler: RequestHandler?): Builder {
            this.handler = handler
            return this
        }

        fun setSync(sync: Boolean): Builder {
            this.sync = sync
            return this
        }

    }

    override fun toString(): String {
        return "BNHttpRequest(url='$url', sync=$sync, encodeType=$encodeType," +
                " removeBackslash=$removeBackslash, sign=$sign," +
                " paramGetMap=$paramGetMap, paramPostMap=$paramPostMap," +
                " json=$json, fileMap=$fileMap, fromJsonBuilder=$fromJsonBuilder, handler=$handler)"
    }
}
