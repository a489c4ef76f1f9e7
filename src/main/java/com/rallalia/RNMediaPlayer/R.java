package com.rallalia.RNMediaPlayer;

public final class R
{
}
