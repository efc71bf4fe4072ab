// Stand-in for the ad SDK core's MediaFileSelector (stubs/): keeps the media files this device can play (MP4, 3GPP or
// WebM, at most 4000 kbit/s, within the screen held landscape) and ranks the largest first.
package com.bribetra.sdk.vast;

import com.bribetra.sdk.vast.model.creative.MediaFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class MediaFileSelector {

    public static class Candidate {

        public final MediaFile mediaFile;

        Candidate(MediaFile mediaFile) {
            this.mediaFile = mediaFile;
        }
    }

    private static final List<String> MIME_TYPES = Arrays.asList("video/mp4", "video/3gpp", "video/webm");

    public final Comparator<Candidate> comparator =
            (a, b) -> b.mediaFile.width * b.mediaFile.height - a.mediaFile.width * a.mediaFile.height;
    private final int longSide;
    private final int shortSide;

    public MediaFileSelector(String adUnit, int width, int height, float density) {
        longSide = Math.max(width, height);
        shortSide = Math.min(width, height);
    }

    public List<Candidate> toCandidates(Collection<MediaFile> mediaFiles) {
        List<Candidate> candidates = new ArrayList<Candidate>();
        for (MediaFile mediaFile : mediaFiles) {
            candidates.add(new Candidate(mediaFile));
        }
        return candidates;
    }

    public void filterByMimeType(List<Candidate> candidates) {
        candidates.removeIf(c -> !MIME_TYPES.contains(c.mediaFile.mimeType));
    }

    public void filterByBitrate(List<Candidate> candidates) {
        candidates.removeIf(c -> c.mediaFile.bitrate > 4000);
    }

    public void filterBySize(List<Candidate> candidates) {
        candidates.removeIf(c -> c.mediaFile.width > longSide || c.mediaFile.height > shortSide);
    }
}
