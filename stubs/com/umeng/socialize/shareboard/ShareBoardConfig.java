// Stands for the Umeng share SDK's ShareBoardConfig: looks of the share board (the stand-in board is a plain list).
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        return this;
    }
}
