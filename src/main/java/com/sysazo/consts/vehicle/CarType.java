/*
 * Holds the vehicle maker master and, for each maker, an enum of truck models implementing Name,
 * so any maker's models can be handled as ids and string resource ids. A static map ties each
 * Maker to the list of its model constants, and only an unmodifiable view of that map is public.
 * Every model enum ends with an entry of id 9 that uses the shared name_other label. NONE maps to
 * null rather than to an empty list, so callers must check for null before iterating.
 */
package com.sysazo.consts.vehicle;

import com.sysazo.local.navitimetruck.R;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 車種に関する定数定義
 *
 */
public class CarType {

	/**
	 * 車種情報を保持するためのインターフェース定義
	 *
	 */
	public interface Name extends Serializable {
		/**
		 * Ids repeat across makers, for example 1 for both ISUZU_FORWARD and HINO_DUTRO, so an id
		 * only identifies a model together with its Maker.
		 */
		int getId();

		/**
		 * String resource id of the model's display name, resolved by the caller through a
		 * Context.
		 */
		int getNameResId();
	}

	/**
	 * メーカーマスタ
	 *
	 */
	public enum Maker {
		/**
		 * NONE has no maker code and maps to a null model list in carTypesByMaker.
		 */
		NONE(null, R.string.maker_none),
		ISUZU("01", R.string.maker_isuzu),
		NISSAN("02", R.string.maker_nissan),
		HINO("03", R.string.maker_hino),
		MITSUBISHI_FUSO("04", R.string.maker_mitsubishi_fuso),
		UD_TRUCKS("05", R.string.maker_ud_trucks),
		TOYOTA("06", R.string.maker_toyota),
		MAZDA("07", R.string.maker_mazda),
		/**
		 * Maker codes are two-digit strings, and OTHER's model list holds only OtherCars.OTHER.
		 */
		OTHER("99", R.string.maker_other);

		public final String mMakerCode;
		public final int mMakerNameResId;

		private Maker(final String makerCode, final int makerNameResId) {
			mMakerCode = makerCode;
			mMakerNameResId = makerNameResId;
		}
	}

	/**
	 * マツダの車種マスタ
	 *
	 */
	public enum MazdaCars implements Name {
		MAZDA_TITAN(1, R.string.name_mazda_titan),
		/**
		 * The catch-all entry takes id 9 rather than the next number, as in every model enum, so
		 * the ids between are left unused.
		 */
		MAZDA_OTHER(9, R.string.name_other);

		public final int mCarTypeId;
		public final int mCarTypeNameResId;

		private MazdaCars(final int carTypeId, final int carTypeNameResId) {
			this.mCarTypeId = carTypeId;
			this.mCarTypeNameResId = carTypeNameResId;
		}

		@Override
		public int getId() {
			return mCarTypeId;
		}

		@Override
		public int getNameResId() {
			return mCarTypeNameResId;
		}
	}

	/**
	 * トヨタの車種マスタ
	 *
	 */
	public enum ToyotaCars implements Name {
		TOYOTA_DYNA(1, R.string.name_toyota_dyna),
		TOYOTA_TOYOACE(2, R.string.name_toyota_toyoace),
		TOYOTA_OTHER(9, R.string.name_other);

		public final int mCarTypeId;
		public final int mCarTypeNameResId;

		private ToyotaCars(final int carTypeId, final int carTypeNameResId) {
			this.mCarTypeId = carTypeId;
			this.mCarTypeNameResId = carTypeNameResId;
		}

		@Override
		public int getId() {
			return mCarTypeId;
		}

		@Override
		public int getNameResId() {
			return mCarTypeNameResId;
		}
	}

	/**
	 * UDトラックの車種マスタ
	 *
	 */
	public enum UDTrucksCars implements Name {
		UD_TRUCKS_CONDOR(1, R.string.name_ud_truck_condor),
		UD_TRUCKS_QUON(2, R.string.name_ud_truck_quon),
		UD_TRUCKS_OTHER(9, R.string.name_other);

		public final int mCarTypeId;
		public final int mCarTypeNameResId;

		private UDTrucksCars(final int carTypeId, final int carTypeNameResId) {
			this.mCarTypeId = carTypeId;
			this.mCarTypeNameResId = carTypeNameResId;
		}

		@Override
		public int getId() {
			return mCarTypeId;
		}

		@Override
		public int getNameResId() {
			return mCarTypeNameResId;
		}
	}

	/**
	 * 三菱ふそうの車種マスタ
	 *
	 */
	public enum MitsubishiFusoCars implements Name {
		MITSUBISHI_FUSO_CANTER(1, R.string.name_mitsubishi_fuso_canter),
		MITSUBISHI_FUSO_FIGHTER(2, R.string.name_mitsubishi_fuso_fighter),
		MITSUBISHI_FUSO_SUPER_GREAT(3, R.string.name_mitsubishi_fuso_super_great),
		MITSUBISHI_FUSO_OTHER(9, R.string.name_other);

		public final int mCarTypeId;
		public final int mCarTypeNameResId;

		private MitsubishiFusoCars(final int carTypeId, final int carTypeNameResId) {
			this.mCarTypeId = carTypeId;
			this.mCarTypeNameResId = carTypeNameResId;
		}

		@Override
		public int getId() {
			return mCarTypeId;
		}

		@Override
		public int getNameResId() {
			return mCarTypeNameResId;
		}
	}

	/**
	 * 日野の車種マスタ
	 *
	 */
	public enum HinoCars implements Name {
		HINO_DUTRO(1, R.string.name_hino_dutro),
		HINO_PROFIA(2, R.string.name_hino_profia),
		HINO_RANGER(3, R.string.name_hino_ranger),
		HINO_OTHER(9, R.string.name_other);

		public final int mCarTypeId;
		public final int mCarTypeNameResId;

		private HinoCars(final int carTypeId, final int carTypeNameResId) {
			this.mCarTypeId = carTypeId;
			this.mCarTypeNameResId = carTypeNameResId;
		}

		@Override
		public int getId() {
			return mCarTypeId;
		}

		@Override
		public int getNameResId() {
			return mCarTypeNameResId;
		}
	}

	/**
	 * 日産の車種マスタ
	 *
	 */
	public enum NissanCars implements Name {
		NISSAN_ATLAS(1, R.string.name_nissan_atlas),
		NISSAN_OTHER(9, R.string.name_other);

		public final int mCarTypeId;
		public final int mCarTypeNameResId;

		private NissanCars(final int carTypeId, final int carTypeNameResId) {
			this.mCarTypeId = carTypeId;
			this.mCarTypeNameResId = carTypeNameResId;
		}

		@Override
		public int getId() {
			return mCarTypeId;
		}

		@Override
		public int getNameResId() {
			return mCarTypeNameResId;
		}
	}

	/**
	 * いすゞの車種マスタ
	 *
	 */
	public enum IsuzuCars implements Name {
		ISUZU_FORWARD(1, R.string.name_isuzu_forward),
		ISUZU_GIGA(2, R.string.name_isuzu_giga),
		ISUZU_ELF(3, R.string.name_isuzu_elf),
		ISUZU_OTHER(9, R.string.name_other);

		public final int mCarTypeId;
		public final int mCarTypeNameResId;

		private IsuzuCars(final int carTypeId, final int carTypeNameResId) {
			this.mCarTypeId = carTypeId;
			this.mCarTypeNameResId = carTypeNameResId;
		}

		@Override
		public int getId() {
			return mCarTypeId;
		}

		@Override
		public int getNameResId() {
			return mCarTypeNameResId;
		}
	}

	/** メーカーごとの車種一覧 */
	private static final HashMap<Maker, List<Name>> carTypesByMaker = new HashMap<Maker, List<Name>>() {
		{
			// The anonymous HashMap subclass fills itself in its instance initializer. Storing
			// null for NONE makes get(Maker.NONE) return null, just as for a missing key, while
			// containsKey still reports true.
			put(Maker.NONE, null);
			// The cast to Name[] lets Arrays.asList build a List<Name> straight from each values()
			// array. The result is a fixed-size list backed by that array, so add and remove
			// throw.
			put(Maker.ISUZU, Arrays.asList((Name[]) IsuzuCars.values()));
			put(Maker.NISSAN, Arrays.asList((Name[]) NissanCars.values()));
			put(Maker.HINO, Arrays.asList((Name[]) HinoCars.values()));
			put(Maker.MITSUBISHI_FUSO, Arrays.asList((Name[]) MitsubishiFusoCars.values()));
			put(Maker.UD_TRUCKS, Arrays.asList((Name[]) UDTrucksCars.values()));
			put(Maker.TOYOTA, Arrays.asList((Name[]) ToyotaCars.values()));
			put(Maker.MAZDA, Arrays.asList((Name[]) MazdaCars.values()));
			// OtherCars is declared below this map, but as a nested enum it is initialized on
			// first access, so its constant exists here; singletonList gives an immutable
			// one-element list.
			put(Maker.OTHER, Collections.singletonList((Name) OtherCars.OTHER));
		}
	};

	/**
	 * This read-only view blocks map writes but does not wrap the lists inside, which keep their
	 * own fixed-size or immutable behaviour.
	 */
	public static final Map<Maker, List<Name>> carTypesByMakerReadOnly = Collections
			.unmodifiableMap(carTypesByMaker);

	/**
	 * その他車種マスタ
	 *
	 */
	public enum OtherCars implements Name {
		/**
		 * OTHER reuses id 9 and the shared name_other label, matching the catch-all entry of each
		 * maker enum.
		 */
		OTHER(9, R.string.name_other);

		public final int mCarTypeId;
		public final int mCarTypeNameResId;

		private OtherCars(final int carTypeId, final int carTypeNameResId) {
			this.mCarTypeId = carTypeId;
			this.mCarTypeNameResId = carTypeNameResId;
		}

		@Override
		public int getId() {
			return mCarTypeId;
		}

		@Override
		public int getNameResId() {
			return mCarTypeNameResId;
		}
	}

}
