package com.rallalia.zjmediaplayer;

/**
 * Stream settings handed whole to the native player by ZJMediaStreamPlayer.config.
 */
public class ZJMediaStreamConfig {
}
