// Stand-in for maps-utils' ClusterManager (stubs/): cluster() groups the items into cells of a grid about 100 units
// wide on a 256 * 2^zoom unit world map (so the cells shrink as the camera zooms in), and hands the groups to the
// renderer, which adds the markers. As the map's camera-idle listener it clusters again when the zoom has changed;
// as its marker-click and info-window listener it passes the marker's cluster or item to the listeners set here.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
        void onClusterInfoWindowClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private float clusteredZoom = Float.NaN;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterInfoWindowClickListener<T> clusterInfoWindowClickListener;
    private OnClusterItemClickListener<T> itemClickListener;
    private OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

    /**
     * No default renderer is made here, unlike maps-utils, which creates a DefaultClusterRenderer
     * in this constructor, so cluster() needs setRenderer to be called first.
     */
    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) {
        clusterInfoWindowClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        itemInfoWindowClickListener = listener;
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    /**
     * Runs synchronously, so the new markers are on the map when it returns; maps-utils clusters
     * on a background task, and its default algorithm groups items by distance rather than by a
     * fixed grid.
     */
    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        double cell = 100 * 360 / (256 * Math.pow(2, clusteredZoom));
        Map<String, GridCluster<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            String key = Math.floor(item.getPosition().latitude / cell) + "," + Math.floor(item.getPosition().longitude / cell);
            if (!cells.containsKey(key))
                cells.put(key, new GridCluster<T>());
            cells.get(key).items.add(item);
        }
        renderer.onClustersChanged(cells.values());
    }

    @Override
    public void onCameraIdle() {
        if (map.getCameraPosition().zoom != clusteredZoom)
            cluster();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onMarkerClick(Marker marker) {
        if (marker.getTag() instanceof Cluster)
            return clusterClickListener != null && clusterClickListener.onClusterClick((Cluster<T>) marker.getTag());
        return marker.getTag() != null && itemClickListener != null && itemClickListener.onClusterItemClick((T) marker.getTag());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onInfoWindowClick(Marker marker) {
        if (marker.getTag() instanceof Cluster) {
            if (clusterInfoWindowClickListener != null)
                clusterInfoWindowClickListener.onClusterInfoWindowClick((Cluster<T>) marker.getTag());
        } else if (marker.getTag() != null && itemInfoWindowClickListener != null) {
            itemInfoWindowClickListener.onClusterItemInfoWindowClick((T) marker.getTag());
        }
    }

    private static class GridCluster<T extends ClusterItem> implements Cluster<T> {

        final List<T> items = new ArrayList<>();

        @Override
        public LatLng getPosition() {
            double latitude = 0, longitude = 0;
            for (T item : items) {
                latitude += item.getPosition().latitude;
                longitude += item.getPosition().longitude;
            }
            return new LatLng(latitude / items.size(), longitude / items.size());
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
