/* Stand-in for the navigation SDK host (not in the tree, not served): the engine's cloud-explain protobuf message, as plain holders. */
package com.baidu.entity.pb;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

public class TransCloudExplainInfo {
    public final List<DynamicInfo> dynamicInfoList = new ArrayList<>();

    public static class DynamicInfo {
        public int type;
        public Panel panel;
        public VoiceInfo voiceInfo;
    }

    public static class Panel {
        public ByteString content;
        public ByteString subContent;
        /**
         * Presence here is a non-null field; generated protobuf code keeps has-bits and reads an
         * unset field back as its default.
         */
        public Integer displayDuration, pattern, iconId, isDefaultChoose, baseMapType;

        public boolean hasContent() { return content != null; }
        public boolean hasSubContent() { return subContent != null; }
        public boolean hasDisplayDuration() { return displayDuration != null; }
        public boolean hasPattern() { return pattern != null; }
        public boolean hasIconId() { return iconId != null; }
        public boolean hasIsDefaultChoose() { return isDefaultChoose != null; }
        public boolean hasBaseMapType() { return baseMapType != null; }
    }

    public static class VoiceInfo {
        public ByteString contentBeg;
        public ByteString contentEnd;

        public boolean hasContentBeg() { return contentBeg != null; }
        public boolean hasContentEnd() { return contentEnd != null; }
    }
}
