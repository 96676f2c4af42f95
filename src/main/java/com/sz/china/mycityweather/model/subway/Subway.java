package com.sz.china.mycityweather.model.subway;

import android.text.TextUtils;

import com.sz.china.mycityweather.util.ContextHolder;
import com.sz.china.mycityweather.util.NetHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * The metro network: its lines and their stations, read from a data file in the app's assets.
 */
public class Subway {
	/** A JSON array of lines in the form SubwayLine.parse reads. */
	public static final String ASSET_FILE = "subway.json";

	private final List<SubwayLine> lines = new ArrayList<>();

	public List<SubwayLine> getLines() {
		return lines;
	}

	/**
	 * Replaces the lines of subway with those of the asset file. Lines that do not parse are
	 * skipped; a missing or malformed file leaves subway without lines.
	 */
	public static void parserDataFromAssets(Subway subway) {
		subway.lines.clear();
		try {
			JSONArray array = new JSONArray(new String(
					NetHelper.readStream(ContextHolder.getContext().getAssets().open(ASSET_FILE)), "UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				SubwayLine line = SubwayLine.parse(array.getJSONObject(i));
				if (line != null) {
					subway.lines.add(line);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The station called stationName on the line called lineName; an empty lineName searches
	 * every line. Returns null when there is no such station.
	 */
	public SubwayStation getSubwayStation(String lineName, String stationName) {
		if (TextUtils.isEmpty(stationName)) {
			return null;
		}
		for (SubwayLine line : lines) {
			if (!TextUtils.isEmpty(lineName) && !lineName.equals(line.lineName)) {
				continue;
			}
			for (SubwayStation station : line.stations) {
				if (stationName.equals(station.stationName)) {
					return station;
				}
			}
		}
		return null;
	}

	/**
	 * Stations whose name contains key, in line order. A station on several lines is listed once.
	 * An empty key finds nothing.
	 */
	public List<SubwayStation> keySearch(String key) {
		List<SubwayStation> result = new ArrayList<>();
		if (TextUtils.isEmpty(key)) {
			return result;
		}
		Set<String> names = new HashSet<>();
		for (SubwayLine line : lines) {
			for (SubwayStation station : line.stations) {
				if (station.stationName.contains(key) && names.add(station.stationName)) {
					result.add(station);
				}
			}
		}
		return result;
	}
}
