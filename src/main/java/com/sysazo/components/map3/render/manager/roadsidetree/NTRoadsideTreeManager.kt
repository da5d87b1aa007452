/*
 * Manages roadside-tree drawing on the map: on each synchronized camera update it works out the
 * mesh codes around the camera, converted to WGS84, and shows their cached items. Lines are shown
 * at tile zoom 15–16 and 3D trees from 17 up, each through a diff of shown, add and remove sets
 * against the layers. Mesh codes missing from drawDataCache are either queued on the loader or
 * turned into load tasks from the loader's cached data. A single-thread executor then turns one
 * task at a time into an NTRoadsideTreeItem. Shared state is guarded by the manager's monitor, and
 * requestId tags each task so that results from a cleared request are discarded. init() must run
 * before updateCamera because both layers are lateinit.
 */
package com.sysazo.components.map3.render.manager.roadsidetree

import app.render.GraphicContext
import com.sysazo.components.common.location.NTDatum
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTLocationUtil
import com.sysazo.components.map3.options.access.loader.INTRoadsideTreeLoader
import com.sysazo.components.map3.options.access.loader.common.value.roadsidetree.request.NTRoadsideTreeRequestParam
import com.sysazo.components.map3.render.manager.NTAbstractGLManager
import com.sysazo.components.map3.render.manager.roadsidetree.type.NTRoadside3DTree
import com.sysazo.components.map3.render.manager.roadsidetree.type.NTRoadside3DTreeGlb
import com.sysazo.components.map3.render.manager.roadsidetree.type.NTRoadsideTreeItem
import com.sysazo.components.map3.render.manager.roadsidetree.type.NTRoadsideTreeLoadTask
import com.sysazo.components.map3.render.manager.roadsidetree.type.NTRoadsideTreeMultiSegment
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera
import com.sysazo.components.map3.util.NTLruCache
import stroke.SolidStrokeStyle
import java.io.FileNotFoundException
import java.util.LinkedHashSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import map.view.MapCamera
import map.view.MapRenderer
import map.view.MapContext2
import map.view.MapFrame
import app.map.roadside.RoadsideTreeLayer
import app.map.roadside.RoadsideTreeMultiSegmentLayer

/**
 * 街路樹を描画管理するレイヤ.
 */
internal class NTRoadsideTreeManager(
    private val mapGLContext: MapContext2, loader: INTRoadsideTreeLoader
) : NTAbstractGLManager(mapGLContext) {
    /** The renderer holds the map's GL layers. */
    private val glLayerHelper get() = mapGLContext.renderRequester as MapRenderer

    /** 表示条件. */
    private var condition: NTRoadsideTreeCondition? = null

    /** 街路樹のデータローダ. */
    private val roadsideTreeLoader: INTRoadsideTreeLoader = loader

    /** 街路樹の描画キャッシュ. */
    private val drawDataCache = NTLruCache<String, NTRoadsideTreeItem>(
        DEFAULT_CACHE_SIZE
    )

    /** 表示中のポリライン. */
    private val showLineSet: MutableSet<NTRoadsideTreeMultiSegment> =
        LinkedHashSet()

    /** 追加対象のポリライン. */
    private val addLineSet: MutableSet<NTRoadsideTreeMultiSegment> =
        LinkedHashSet()

    /** 削除対象のポリライン. */
    private val removeLineSet: MutableSet<NTRoadsideTreeMultiSegment> =
        LinkedHashSet()

    /** 表示中の3D街路樹 */
    private val show3DTreeSet: MutableSet<NTRoadside3DTree> =
        LinkedHashSet()

    /** 追加対象の3D街路樹 */
    private val add3DTreeSet: MutableSet<NTRoadside3DTree> =
        LinkedHashSet()

    /** 削除対象の3D街路樹 */
    private val remove3DTreeSet: MutableSet<NTRoadside3DTree> =
        LinkedHashSet()

    /** データの生成処理用executor. */
    private val createExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /** データの生成タスク. */
    private val createTaskList = LinkedHashSet<NTRoadsideTreeLoadTask>()

    /** データの生成処理に使用している生成処理タスク. */
    private var creatingTask: NTRoadsideTreeLoadTask? = null

    /** リクエストID. */
    private var requestId = NO_REQUEST_ID

    /** 同期用マーカ. */
    private var isCreatorBusy = false

    /** 3D街路樹の.glb 3Dオブジェクト. */
    private var treeGlb: NTRoadside3DTreeGlb? = null

    /** マップライン描画レイヤ. */
    private lateinit var treeLineLayer: RoadsideTreeMultiSegmentLayer

    /** 3D街路樹描画レイヤ. */
    private lateinit var tree3DLayer: RoadsideTreeLayer

    /** 座標計算用カメラ. */
    private val calculationCamera = MapCamera()

    /**
     * When the LRU cache drops an entry, its line segments are destroyed; the entry's 3D trees are
     * not touched here.
     */
    init {
        // キャッシュの削除リスナを設定.
        drawDataCache.setListener(object :
            com.sysazo.components.map3.util.NTLruCache.LruCacheListener<String, NTRoadsideTreeItem> {
            override fun onLeavedEntry(entry: MutableMap.MutableEntry<String, NTRoadsideTreeItem>) {
                entry.value?.multiSegment?.destroy()
            }
        })
    }

    /**
     *  初期化処理.
     */
    override fun init() {
        // Any call that touches treeLineLayer or tree3DLayer before this assignment throws
        // UninitializedPropertyAccessException, because both are lateinit.
        treeLineLayer = glLayerHelper.roadsideTreeLineLayer
        tree3DLayer = glLayerHelper.roadsideTree3DLayer

        val density = mapGLContext.resources.displayMetrics.density
        // The width is in dp, scaled to pixels; for example, a density of 2.0 gives 6 px.
        val baseStrokeWidth = STROKE_WIDTH * density
        // toInt() keeps the low 32 bits of the Long, so the ARGB value fits an Int colour.
        treeLineLayer.setStrokeStyle(
            SolidStrokeStyle(
                baseStrokeWidth, STROKE_COLOR.toInt()
            )
        )
    }

    /**
     * 破棄時の処理.
     *
     * 関連データを破棄する.
     */
    @Synchronized
    override fun onDestroy() {
        // 各データをクリア.
        clearCache()
        // Shutdown runs after clearCache, so an already-submitted task finds requestId reset and
        // stores nothing; tryCreateRoadsideTreeItem checks isShutdown and submits no more work.
        createExecutor.shutdown()
        super.onDestroy()
    }

    /**
     * Clears the same state as onDestroy but leaves the executor running, so creation can resume
     * later.
     */
    @Synchronized
    override fun onStop() {
        clearCache()
        super.onStop()
    }

    /**
     * Unlike clearCache, the request id is kept here.
     */
    @Synchronized
    override fun onUnload() {
        // 生成元になるデータをクリア.
        createTaskList.clear()
        // Shown items are removed from the layers before the cache that owns them is cleared.
        clearShowItems()
        // 描画キャッシュをクリア.
        clearDrawCache()
        // 3DTreeデータを破棄.
        treeGlb?.destroy()
        // Setting treeGlb to null makes the next creation run load the model from assets again.
        treeGlb = null
        super.onUnload()
    }

    private fun clearCache() {
        // Resetting the id makes any creation run still in flight discard its item, and the next
        // updateRoadsideTree picks a fresh id.
        requestId = NO_REQUEST_ID
        createTaskList.clear()
        clearShowItems()
        clearDrawCache()
        treeGlb?.destroy()
        treeGlb = null
    }

    /**
     * 描画キャッシュのクリア.
     */
    private fun clearDrawCache() {
        // キャッシュに対応したデータを非表示.
        for (item in drawDataCache.values) {
            // Cached segments are gathered into removeLineSet so that they can all be destroyed
            // after the cache is emptied.
            if (item.multiSegment != null) {
                removeLineSet.add(item.multiSegment!!)
            }
        }
        // キャッシュをクリア.
        drawDataCache.clear()
        // 削除対象のポリラインを破棄.
        for (multiSegment in removeLineSet) multiSegment.destroy()
        // Leaves removeLineSet empty so that no destroyed segment stays referenced.
        removeLineSet.clear()
    }

    /**
     * 表示中のポリラインをクリア.
     *
     */
    private fun clearShowItems() {
        // Segments and trees are only detached from the layers, not destroyed; the cache entries
        // still own them.
        for (multiSegment in showLineSet) {
            treeLineLayer.removeSegment(multiSegment)
        }
        showLineSet.clear()

        for (tree3D in show3DTreeSet) {
            tree3DLayer.removeTree(tree3D)
        }
        show3DTreeSet.clear()
    }

    /**
     * 指定されたリクエストで要求されたデータを元に描画用のデータを作成する.
     * 同じリクエストで要求されているデータがない場合は生成処理せずに生成元となるデータも
     * 削除する.
     */
    private fun createRoadsideTreeItem(targetRequestId: Long, condition: NTRoadsideTreeCondition) {
        // 生成タスクの確認.
        var task: NTRoadsideTreeLoadTask
        // The lock is held only to choose the task; the first task in insertion order is taken,
        // and nothing is built if the request changed or no task is waiting.
        synchronized(this@NTRoadsideTreeManager) {
            // リクエストは変更済みか.
            if (requestId != targetRequestId) return
            // データがない場合は生成不能.
            if (createTaskList.isEmpty()) return
            // 生成対象のタスクを選択.
            creatingTask = createTaskList.iterator().next()
            // The task is copied to a local so that the building below runs outside the lock.
            task = creatingTask!!
        }

        // A task tagged with another request id is dropped without building anything.
        if (targetRequestId == task.requestId) {
            // ライン群を生成.
            val lineCollection = NTRoadsideTreeMultiSegment()
            // Every line of the mesh becomes one segment of a single multi-segment object.
            task.info.lineDataList.forEach { lineData ->
                lineCollection.addSegment(lineData.locations)
            }

            // Tree Meshの生成.
            val context = condition.context
            // The model is read from the app's assets on the executor thread, once, on the first
            // task that finds treeGlb null. If the file is missing, treeGlb stays null and the
            // next task tries again.
            if (treeGlb == null && context != null) {
                if (!condition.treeModelPath.isNullOrBlank()) {
                    try {
                        context.assets.open(condition.treeModelPath).use { stream ->
                            val rawData = stream.readBytes()
                            treeGlb = NTRoadside3DTreeGlb(rawData)
                        }
                    } catch (e: FileNotFoundException) {
                        // Do nothing.
                    }
                }
            }
            // A local snapshot keeps the loop below working even if treeGlb is nulled on another
            // thread meanwhile.
            val currentTreeGlb = treeGlb
            val trees = ArrayList<NTRoadside3DTree>()
            // Without a usable model the item still gets its lines, with an empty tree list.
            if (currentTreeGlb != null && !currentTreeGlb.isEmpty()) {
                // スコアに応じた3D街路樹を生成.
                task.info.pointDataList.forEach { treeData ->
                    val scale = when (treeData.score) {
                        // Score 1 gives scale 0.18, 2 gives 0.20 and 3 gives 0.23; any other score
                        // skips that point.
                        1 -> TREE_3D_SCALE_SMALL
                        2 -> TREE_3D_SCALE_NORMAL
                        3 -> TREE_3D_SCALE_LARGE
                        else -> return@forEach
                    }
                    val tree = NTRoadside3DTree(
                        treeData.location, scale, 0f, currentTreeGlb
                    )
                    trees.add(tree)
                }
            }
            // アイテムを生成.
            val item = NTRoadsideTreeItem(
                lineCollection, trees
            )
            // The id is checked again because the request may have been cleared while the item was
            // being built.
            synchronized(this@NTRoadsideTreeManager) {
                // リクエストが一致するか改めて確認.
                if (requestId == targetRequestId) {
                    // Putting into the cache may evict the least recently used entry, whose
                    // segments the listener then destroys.
                    drawDataCache.put(task.meshName, item)
                } else {
                    // The item was built for a stale request, so its segments are destroyed rather
                    // than cached.
                    item.multiSegment?.destroy()
                }
                // The task is removed whether or not its item was kept, so it is never built
                // twice.
                createTaskList.remove(task)
                creatingTask = null
            }
        } else {
            // リクエストがずれている場合は対象タスクを削除.
            createTaskList.remove(task)
        }
    }

    /**
     * 描画用のデータを非同期取得する.
     *
     * @param requestId リクエストID
     * @param codes 描画対象のコードリスト
     */
    private fun fetchRoadsideTreeIfNeeded(requestId: Long, codes: List<String>) {
        // For each code with neither a cached item nor a pending task, a loader cache hit becomes
        // a task tagged with requestId. A miss is queued on the loader, and the code is looked up
        // again on the next camera update.
        for (code in codes) {
            val param = NTRoadsideTreeRequestParam(code)
            // Checking both the draw cache and the pending tasks keeps one mesh from getting two
            // tasks.
            if (!drawDataCache.containsKey(code) && !hasCreateTaskList(code)) {
                val data = roadsideTreeLoader.getCacheData(param)
                if (data == null) {
                    roadsideTreeLoader.addRequestQueue(param)
                } else {
                    val task = NTRoadsideTreeLoadTask(
                        requestId, data
                    )
                    createTaskList.add(task)
                }
            }
        }
    }

    /**
     * 指定した座標を指定したデータの測地系型に変換した座標に変換する.
     *
     * @param location 変換する座標
     * @param fromDatum 変換元測地系
     * @param toDatum 変換先測地系
     */
    private fun getDataDatumLocation(
        location: NTGeoLocation, fromDatum: NTDatum, toDatum: NTDatum
    ): NTGeoLocation {
        // 同一測地系であれば何もしない.
        if (fromDatum === toDatum) {
            // Datums are compared by identity, so the same instance means no conversion.
            return location
        }
        // 日本測地系 → 世界測地系.
        if ((fromDatum === NTDatum.TOKYO) && (toDatum === NTDatum.WGS84)) {
            return NTLocationUtil.changedLocationWGS(location)
        }
        // 世界測地系 → 日本測地系.
        if ((fromDatum === NTDatum.WGS84) && (toDatum === NTDatum.TOKYO)) {
            return NTLocationUtil.changedLocationTokyo(location)
        }
        // Any other datum pair falls back to a new NTGeoLocation().
        return NTGeoLocation()
    }

    /**
     * 指定したコードの生成タスクが存在するかを返す.
     */
    private fun hasCreateTaskList(code: String): Boolean {
        // This is a linear scan; task identity is matched by meshName, which is also the cache
        // key.
        for (loadTask in createTaskList) {
            if (code == loadTask.meshName) {
                return true
            }
        }
        return false
    }

    /**
     * 表示条件を設定する.
     *
     * @param condition 表示条件
     */
    @Synchronized
    fun setCondition(condition: NTRoadsideTreeCondition?) {
        // Setting an equal condition is a no-op, so its listener is not re-registered and the
        // cache survives.
        if (condition == this.condition) {
            return
        }
        // 現在のコンディションが存在すれば、リスナを破棄.
        this.condition?.setOnStatusChangeListener(null)

        // 新しいコンディションが存在する場合、リスナを設定.
        condition?.setOnStatusChangeListener(object : NTRoadsideTreeCondition.NTOnRoadsideTreeStatusChangeListener {
            // When clear is true, the caches, shown items and request id are wiped; in both cases
            // invalidate() is called.
            override fun onChangeStatus(clear: Boolean) {
                synchronized(this@NTRoadsideTreeManager) {
                    if (clear) {
                        clearCache()
                    }
                }
                invalidate()
                return
            }
        })

        // Any new condition discards all data built under the old one.
        this.condition = condition
        clearCache()
        invalidate()
    }

    /**
     * 設定された条件が、描画可能な条件かを判定する.
     */
    private fun isValidCondition(): Boolean {
        // A null condition counts as invalid; drawing needs the condition visible and a model
        // path.
        return this.condition?.let {
            it.isVisible && !it.treeModelPath.isNullOrEmpty()
        } ?: false
    }

    /**
     * 設定された条件が、描画可能なズーム範囲かを判定する.
     */
    private fun isValidZoom(zoomLevel: Float): Boolean {
        return this.condition?.let {
            // The zoom must be inside the manager's range [15, 21] and also pass the condition's
            // own check; 14.9 or 21.5 fail.
            zoomLevel >= MIN_ZOOM_LEVEL && zoomLevel <= MAX_ZOOM_LEVEL &&
                    it.isValidZoom(zoomLevel)
        } ?: false
    }

    /**
     * 街路樹の生成を試みる.
     */
    private fun tryCreateRoadsideTreeItem(targetRequestId: Long) {
        // The condition is snapshotted so that the runnable uses the one current at submission.
        val currentCondition = this.condition
        // isCreatorBusy allows only one runnable at a time, so each run builds a single task's
        // item.
        if (currentCondition == null || isCreatorBusy) return
        if (createTaskList.isEmpty() || createExecutor.isShutdown) return
        isCreatorBusy = true
        // 生成オブジェクトがあれば生成非同期処理をかける.
        createExecutor.execute(object : Runnable {
            override fun run() {
                // Only one task from createTaskList is handled per run.
                createRoadsideTreeItem(
                    targetRequestId, currentCondition
                )
                // Clearing the flag lets the next tryCreateRoadsideTreeItem submit another run;
                // invalidate() follows each run.
                this@NTRoadsideTreeManager.isCreatorBusy = false
                invalidate()
            }
        })
    }

    /**
     * 地図カメラの更新.
     */
    @Synchronized
    override fun updateCamera(graphicContext: GraphicContext?, frame: MapFrame?) {
        // With no graphic context or frame, nothing is shown or hidden.
        if (graphicContext == null || frame == null) {
            return
        }

        // Outside the valid condition or zoom range, items are hidden but the cache is kept for
        // reuse.
        if (isValidCondition() && isValidZoom(frame.camera.tileZoomLevel.toFloat())) {
            updateRoadsideTree(frame)
        } else {
            clearShowItems()
        }
    }

    /**
     * 街路樹の表示制御.
     */
    private fun updateRoadsideTree(frame: MapFrame) {
        // The request id is assigned lazily, from System.nanoTime(), on the first update after a
        // clear.
        if (requestId == NO_REQUEST_ID) {
            requestId = System.nanoTime()
        }
        val location = frame.camera.location
        // A frame without a datum is treated as already in WGS84, so no conversion happens.
        val datum = frame.datum ?: ROADSIDE_TREE_DATUM
        val dataLocation = getDataDatumLocation(
            location,
            datum,
            ROADSIDE_TREE_DATUM
        )
        // Projectionカメラのロケーション設定.
        calculationCamera.set(frame.camera)
        calculationCamera.setLocation(dataLocation)
        calculationCamera.setScaleInfoByTileZoomLevel(
            frame.camera.tileZoomLevel, REQUEST_SCALE
        )
        // The resulting mesh codes are the keys for the cache, the pending tasks and the loader
        // requests.
        val codes = calculationCamera.calcDrawRectMeshArray().toList()
        // No codes means nothing is shown, fetched or created this frame.
        if (codes.isEmpty()) return

        // The cache starts at DEFAULT_CACHE_SIZE, which is 1, so the visible code count is handed
        // to it on each update.
        drawDataCache.jumpUpCapacity(codes.size)
        // The order is: show what is cached, set the alpha, request what is missing, then start
        // building from loaded data.
        updateItems(frame.camera, codes)
        update3DTreesAlpha(frame.camera.tileZoomLevel.toFloat())
        fetchRoadsideTreeIfNeeded(requestId, codes)
        tryCreateRoadsideTreeItem(requestId)
    }

    /**
     * 表示タイルライン情報の更新.
     */
    private fun updateItems(camera: MapCamera, codes: List<String>) {
        updateLines(camera, codes)
        update3DTrees(camera, codes)
    }

    /**
     * ライン情報の表示タイル情報について更新する.
     */
    private fun updateLines(camera: MapCamera, codes: List<String>) {
        // カメラ行列が更新された際、表示中のポリラインを取得.
        removeLineSet.clear()
        // Everything shown starts out marked for removal, and whatever is still wanted is taken
        // back out below.
        removeLineSet.addAll(showLineSet)
        // キャッシュからの追加ポリライン群のクリア.
        addLineSet.clear()
        // 表示算出.
        if (camera.tileZoomLevel >= 15 && camera.tileZoomLevel < 17) {
            // Lines are only wanted at tile zoom 15 and 16. For example, with {A, B} shown and the
            // cache giving {B, C}, the result is remove {A}, add {C} and shown {B, C}.
            for (lineId in codes) {
                val drawData = drawDataCache[lineId]
                if (drawData != null) {
                    if (drawData.multiSegment != null) {
                        addLineSet.add(drawData.multiSegment!!)
                    }
                }
            }
        }

        // 削除対象の表示からは除外(表示状態維持).
        removeLineSet.removeAll(addLineSet)
        // すでに表示されているポリラインは改めて表示しない.
        addLineSet.removeAll(showLineSet)

        // レイヤから非表示ポリライン削除.
        for (multiSegment in removeLineSet) {
            // Removed segments are only detached from the layer; the cache still owns them.
            treeLineLayer.removeSegment(multiSegment)
        }
        // 表示ポリライン追加.
        for (multiSegment in addLineSet) {
            treeLineLayer.addSegment(multiSegment)
        }
        // 状態更新準備.
        showLineSet.removeAll(removeLineSet)
        // showLineSet now matches exactly what the layer holds.
        showLineSet.addAll(addLineSet)
    }

    /**
     * 3D街路樹の表示更新.
     */
    private fun update3DTrees(camera: MapCamera, codes: List<String>) {
        // This is the same diff as updateLines, applied to the 3D trees.
        remove3DTreeSet.clear()
        remove3DTreeSet.addAll(show3DTreeSet)
        add3DTreeSet.clear()

        // From tile zoom 17 up, trees are shown; updateLines has already removed the lines at
        // these levels.
        if (camera.tileZoomLevel >= 17) {
            codes.forEach { code ->
                val drawData = drawDataCache[code]
                val tree3DList = drawData?.tree3DList
                if (tree3DList != null && tree3DList.isNotEmpty()) {
                    add3DTreeSet.addAll(tree3DList)
                }
            }
        }

        // Trees still wanted stay shown, and only new trees are added to the layer.
        remove3DTreeSet.removeAll(add3DTreeSet)
        add3DTreeSet.removeAll(show3DTreeSet)
        // レイヤから非表示の3D街路樹削除.
        remove3DTreeSet.forEach { tree3D: NTRoadside3DTree ->
            tree3DLayer.removeTree(tree3D)
        }
        // 表示3D街路樹追加.
        add3DTreeSet.forEach { tree3D ->
            tree3DLayer.addTree(tree3D)
        }
        // 状態更新準備.
        show3DTreeSet.removeAll(remove3DTreeSet)
        // show3DTreeSet now mirrors the trees in tree3DLayer.
        show3DTreeSet.addAll(add3DTreeSet)
    }

    /**
     * 表示レベルに応じて3D街路樹の透明度を更新する
     */
    private fun update3DTreesAlpha(tileZoomLevel: Float) {
        // Above zoom 19 the alpha is 0x66/255, which is 0.4. Otherwise it is 0.75 − 0.35 × (zoom −
        // 18), capped at 0.75: zoom 17 gives 1.10 → 0.75, zoom 18.5 gives 0.575, and zoom 19 gives
        // 0.40, so the two branches meet at 19.
        val alpha = if (tileZoomLevel > 19.0) {
            THREE_D_TREE_MIN_ALPHA
        } else {
            ((tileZoomLevel - 18.0) * -0.35f + THREE_D_TREE_MAX_ALPHA).toFloat()
                .coerceAtMost(THREE_D_TREE_MAX_ALPHA)
        }
        // The alpha is applied to the whole tree layer, not to each tree.
        tree3DLayer.setAlpha2(alpha)
    }

    companion object {
        /** デフォルトのキャッシュサイズ. */
        private const val DEFAULT_CACHE_SIZE = 1

        /** リクエストID (未使用状態). */
        private const val NO_REQUEST_ID = -1L

        /** 表示開始ズームレベル. */
        private const val MIN_ZOOM_LEVEL = 15f

        /** 表示最大ズームレベル. */
        private const val MAX_ZOOM_LEVEL = 21f

        /** 街路樹のデータ蓄積に使用するズーム倍率 */
        private const val REQUEST_SCALE = 3

        /** 街路樹の表示に使用するライン太さ(dp). */
        private const val STROKE_WIDTH = 3f

        /** 街路樹の表示に使用するライン色. #ffc7e396. */
        private const val STROKE_COLOR = 0xffc7e396L

        /** 街路樹の取得に使用する測地系. */
        private val ROADSIDE_TREE_DATUM: NTDatum = NTDatum.WGS84

        /** 3DTree表示の最大透明度. 75% */
        private const val THREE_D_TREE_MAX_ALPHA = 0.75f

        /** 3DTree表示の最小透明度. #66. 40% */
        private const val THREE_D_TREE_MIN_ALPHA = (0x66 / 255.0).toFloat()

        /** 街路樹のスケール調整値. */
        private const val TREE_3D_SCALE_SMALL: Float = 0.18f

        /**
         * Scale for trees with score 2.
         */
        private const val TREE_3D_SCALE_NORMAL: Float = 0.20f

        /**
         * Scale for trees with score 3.
         */
        private const val TREE_3D_SCALE_LARGE: Float = 0.23f
    }
}
