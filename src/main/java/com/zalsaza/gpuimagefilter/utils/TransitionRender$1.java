package com.zalsaza.gpuimagefilter.utils;

import java.util.HashMap;

// Gson type token for HashMap<String, String>
final class TransitionRender$1 extends com.google.gson.reflect.TypeToken<HashMap<String, String>> {
}
