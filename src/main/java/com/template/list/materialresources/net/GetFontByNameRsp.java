/*
 * The font lookup reply body, a plain list of result entries.
 */
package com.template.list.materialresources.net;

import java.util.ArrayList;

public class GetFontByNameRsp extends ArrayList<GetFontByNameResult> {
}
