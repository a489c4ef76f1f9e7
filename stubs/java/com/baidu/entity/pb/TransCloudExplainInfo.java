/* Stand-in for the navigation SDK host (not in the tree, not served): the engine's cloud-explain protobuf message, as plain holders. */
package com.baidu.entity.pb;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

public class TransCloudExplainInfo {
    public final List<DynamicInfo> dynamicInfoList = new ArrayList<>();

    public List<DynamicInfo> getDynamicInfoList() { return dynamicInfoList; }

    public static class DynamicInfo {
        public int type;
        public Panel panel;
        public VoiceInfo voiceInfo;

        public int getType() { return type; }
        public Panel getPanel() { return panel; }
        public VoiceInfo getVoiceInfo() { return voiceInfo; }
    }

    public static class Panel {
        public ByteString content;
        public ByteString subContent;
        public Integer displayDuration, pattern, iconId, isDefaultChoose, baseMapType;

        public boolean hasContent() { return content != null; }
        public ByteString getContent() { return content == null ? ByteString.EMPTY : content; }
        public boolean hasSubContent() { return subContent != null; }
        public ByteString getSubContent() { return subContent == null ? ByteString.EMPTY : subContent; }
        public boolean hasDisplayDuration() { return displayDuration != null; }
        public int getDisplayDuration() { return displayDuration == null ? 0 : displayDuration; }
        public boolean hasPattern() { return pattern != null; }
        public int getPattern() { return pattern == null ? 0 : pattern; }
        public boolean hasIconId() { return iconId != null; }
        public int getIconId() { return iconId == null ? 0 : iconId; }
        public boolean hasIsDefaultChoose() { return isDefaultChoose != null; }
        public int getIsDefaultChoose() { return isDefaultChoose == null ? 0 : isDefaultChoose; }
        public boolean hasBaseMapType() { return baseMapType != null; }
        public int getBaseMapType() { return baseMapType == null ? 0 : baseMapType; }
    }

    public static class VoiceInfo {
        public ByteString contentBeg;
        public ByteString contentEnd;

        public boolean hasContentBeg() { return contentBeg != null; }
        public ByteString getContentBeg() { return contentBeg == null ? ByteString.EMPTY : contentBeg; }
        public boolean hasContentEnd() { return contentEnd != null; }
        public ByteString getContentEnd() { return contentEnd == null ? ByteString.EMPTY : contentEnd; }
    }
}
