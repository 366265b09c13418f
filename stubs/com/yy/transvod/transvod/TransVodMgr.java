// Stand-in for the native transvod player engine (libtransvod), which no registry serves and
// which is not rebuilt here: called members only.
package com.yy.transvod.transvod;

public class TransVodMgr {
}
