/*
 * Describes one live camera spot, either filled by Gson from JSON whose keys match the field
 * names, including "road_type", or built from an internal LiveCameraData record. Coordinates sit
 * in a nested Coord holding integer lat and lon, and the area comes as a list of Area entries. The
 * latitude and longitude getters shield callers from a missing coord by returning -1.
 */
package com.sysazo.contents.data.gson.livecamera;

import com.sysazo.contents.data.internal.livecamera.LiveCameraData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ライブカメラの地点情報を表すデータクラス.
 */
public class LiveCameraSpotInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String id;

	private Coord coord;
	private String location;
	private String name;
	private String road;
	private String road_type;
	private String office;

	private ArrayList<LiveCameraSpotInfoImages> images;

	private ArrayList<Area> area;

    public LiveCameraSpotInfo(){

    }

    /**
     * Copies lat, lon, id, address, name and road from the record and wraps its area string in a
     * one-element list whose Area has only a name; road_type, office and images stay null.
     */
    public LiveCameraSpotInfo(LiveCameraData liveCameraData){
        this.coord = new Coord();
        Coord.setLatitude(this.coord, liveCameraData.getLat());
        Coord.setLongitude(this.coord, liveCameraData.getLon());

        this.id = liveCameraData.getId();
        this.location = liveCameraData.getAddress();
        this.name = liveCameraData.getName();
        this.road = liveCameraData.getRoad();

        this.area = new ArrayList<Area>();
        Area area = new Area();
        Area.setName(area, liveCameraData.getArea());
        this.area.add(area);
    }

    private class Coord implements Serializable{

		private static final long serialVersionUID = 1L;
		private int lat;
		private int lon;

		public int getLatitude(){
			return this.lat;
		}
		public int getLongitude(){
			return this.lon;
		}

        static void setLatitude(Coord coord, int lat){
            coord.lat = lat;
        }

        static void setLongitude(Coord coord, int lon){
            coord.lon = lon;
        }
	}

	public ArrayList<Area> getAreaList(){
		return this.area;
	}

	public Coord getCoordList(){
		return this.coord;
	}

	public String getId(){
		return this.id;
	}

	public ArrayList<LiveCameraSpotInfoImages> getImageList(){
		return this.images;
	}

	/**
	 * Returns -1 when no coord was set, for example JSON without "coord"; a present coord returns
	 * its stored value, which is 0 if its key was missing.
	 */
	public int getLatitude(){
		if(this.coord == null){
			return -1;
		}
		return this.coord.getLatitude();
	}

	public String getLocation(){
		return this.location;
	}

	public int getLongitude(){
		if(this.coord == null){
			return -1;
		}
		return this.coord.getLongitude();
	}
	public String getOffice(){
		return this.office;
	}

	public String getRoadName(){
		return this.road;
	}

	public String getRoadType(){
		return this.road_type;
	}

	public String getSpotName(){
		return this.name;
	}

    /**
     * Non-static inner class; setName is its only writer besides Gson, used by the LiveCameraData
     * constructor.
     */
    public class Area implements Serializable{

		private static final long serialVersionUID = 1L;
		private String code;
		private String level;
		private String name;

		public String getCode(){
			return this.code;
		}

		public String getLevel(){
			return this.level;
		}

		public String getName(){
			return this.name;
		}

        static void setName(Area area, String name){
            area.name = name;
        }
	}


}
