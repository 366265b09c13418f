/*
 * Inserts line breaks so lines stay near a character limit. It first splits the text into tokens,
 * each starting at a separator (space, comma, period or newline), then packs the tokens greedily,
 * breaking only between tokens.
 */
package com.template.util

class TextUtil {
  companion object {
    fun autoWordWrap(originString : String, maxCharPerLine : Int) : String {
      if (maxCharPerLine <= 0) return originString

      val itemList = mutableListOf<String>()

      val sb = StringBuilder()


      originString.forEach {
        // A separator opens a new token that collects the following characters; after a newline an
        // empty token is added so the next text starts its own token.
        if (" ,，.。\n".indexOf(it) > -1) {
          itemList.add("$it")
          if (it == '\n') {
            itemList.add("")
          }
        } else {
          if (!itemList.isNullOrEmpty()) {
            itemList[itemList.size - 1] = itemList.last() + it
          } else {
            itemList.add("$it")
          }
        }
      }

      var count = 0
      itemList.forEach {
        // The count > 0 check avoids a break at the start of a line, so a token longer than the
        // limit stays whole. For example, "ab cd" with a limit of 3 becomes "ab\n cd".
        if (count > 0 && !it.contains("\n") && it.length + count > maxCharPerLine) {
          sb.append("\n")
          count = 0
        }

        if (it.contains("\n")) count = 0

        sb.append(it)
        count = if (it.contains("\n")) 0 else count + it.length
      }

      // Drops one trailing newline, such as one left by input that ends in "\n".
      return sb.toString().removeSuffix("\n")
    }
  }
}
