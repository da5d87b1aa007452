package com.sysazo.components.texttospeech;

public interface NTTtsControllerListener {
}
