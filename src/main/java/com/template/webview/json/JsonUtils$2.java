package com.template.webview.json;

/**
 * Declares no members; everything comes from the inherited superclass.
 */
final class JsonUtils$2 extends com.google.gson.reflect.TypeToken {
}
