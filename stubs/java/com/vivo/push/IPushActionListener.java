/*
 * Stand-in for the vivo push client SDK's IPushActionListener: the state an operation ends in.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
