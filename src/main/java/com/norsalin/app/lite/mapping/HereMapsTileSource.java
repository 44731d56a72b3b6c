/*
 * Builds the request URL for each tile of an online map tile source. It puts zoom, x and y after
 * the base URL, then adds pixel density, tile size and key as query parameters.
 */
package com.norsalin.app.lite.mapping;

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.TileSourcePolicy;
import org.osmdroid.util.MapTileIndex;

/**
 * HERE map tile source. Appends ppi, tile size and api key to each tile url.
 */
public class HereMapsTileSource extends OnlineTileSourceBase {

    private String mApi_Key;
    private int mPpi;
    private int mTileSize;

    public HereMapsTileSource(String aName, int aZoomMinLevel, int aZoomMaxLevel, int aTileSizePixels, String aImageFilenameEnding, String[] aBaseUrl, int aTileSizePixels1, String api_key, int ppi, String mMapCopyrightLong) {
        super(aName, aZoomMinLevel, aZoomMaxLevel, aTileSizePixels, aImageFilenameEnding,
                aBaseUrl, mMapCopyrightLong, new TileSourcePolicy());
        // This size feeds only the size query parameter; the tile size handed to the superclass is
        // a separate argument and may differ from it.
        this.mTileSize = aTileSizePixels1;
        this.mApi_Key = api_key;
        this.mPpi = ppi;
    }

    @Override
    public String getTileURLString(long pMapTileIndex) {
        StringBuilder url = new StringBuilder();
        // The zoom is appended directly after the base URL, so the base must end with a separator;
        // zoom 5, x 17, y 10, ending png8, ppi 320 and size 512 give the base plus
        // 5/17/10/png8?ppi=320&size=512&apiKey= followed by the key.
        url.append(getBaseUrl());
        url.append(MapTileIndex.getZoom(pMapTileIndex));
        url.append('/').append(MapTileIndex.getX(pMapTileIndex));
        url.append('/').append(MapTileIndex.getY(pMapTileIndex));
        url.append('/').append(imageFilenameEnding());
        url.append("?ppi=").append(mPpi);
        url.append("&size=").append(mTileSize);
        url.append("&apiKey=").append(mApi_Key);

        return url.toString();
    }
}
