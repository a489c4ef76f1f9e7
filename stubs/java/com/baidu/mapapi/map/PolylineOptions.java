package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu map SDK's PolylineOptions. */
public class PolylineOptions extends OverlayOptions {
    private List<LatLng> points = new ArrayList<>();
    private List<Integer> textureIndex = new ArrayList<>();
    private List<BitmapDescriptor> textures = new ArrayList<>();
    private boolean dottedLine;
    private int color = 0xFF000000;
    private int width = 5;

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions customTextureList(List<BitmapDescriptor> textures) {
        this.textures = textures;
        return this;
    }

    public PolylineOptions textureIndex(List<Integer> textureIndex) {
        this.textureIndex = textureIndex;
        return this;
    }

    @Override
    Overlay build() {
        Polyline polyline = new Polyline();
        polyline.setPoints(points);
        polyline.setDottedLine(dottedLine);
        polyline.setColor(color);
        polyline.setWidth(width);
        // The texture list is never handed to the line here, only its indexes, while in the SDK
        // those textures are drawn along the line.
        int[] indexs = new int[textureIndex.size()];
        for (int i = 0; i < indexs.length; i++) {
            indexs[i] = textureIndex.get(i);
        }
        polyline.setIndexs(indexs);
        return polyline;
    }
}
