// Stands for the Baidu map SDK's Overlay: something placed on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
