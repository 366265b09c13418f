package com.zalsaza.toolbox.thread;

public class DecoderThread {
}
