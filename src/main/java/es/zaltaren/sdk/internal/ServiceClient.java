/*
 * Builds the network requests for buildings, POIs, categories, geofences, models, scans,
 * configurations and themes. Most requests go to one of two RequestDispatchers: loader takes API
 * calls and the model download, and imageLoader takes building images, floor maps and category
 * icons. Most fetches first initialize the DefaultCacheManager and give their ApiRequest a cache
 * path inside its responseCache, so each resource is cached under its own path. Updates and
 * uploads go straight through the ApiHttpClient with an EndpointRequestCallback, and logout
 * executes its ApiRequest directly. Results reach callers through Handlers, often wrapped in a
 * ForwardingHandler bound to this client.
 */
package es.zaltaren.sdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import es.zaltaren.sdk.communication.HttpRequestExecutor;
import es.zaltaren.sdk.configuration.network.NetworkOptions;
import es.zaltaren.sdk.configuration.network.NetworkOptionsImpl;
import es.zaltaren.sdk.model.URL;
import es.zaltaren.sdk.model.calibration.CalibrationScans;
import es.zaltaren.sdk.model.calibration.ScansType;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.BuildingInfo;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.model.cartography.PoiCategory;
import es.zaltaren.sdk.model.organization.OrganizationTheme;
import es.zaltaren.sdk.utils.Handler;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlinx.coroutines.Dispatchers;

/**
 * Builds the requests to fetch and update Zaltaren resources and hands them to the dispatchers.
 */
public class ServiceClient {

    public static final String TAG = "ServiceClient";
    public final HttpRequestExecutor executor;

    /**
     * Declared as CacheManager, but every method casts it to DefaultCacheManager, so any other
     * implementation fails with ClassCastException on the first request that uses it.
     */
    public CacheManager cache;
    public RequestDispatcher loader;

    public RequestDispatcher imageLoader;

    public Context appContext;
    public ApiHttpClient client;

    public ServiceClient(Context appContext,
                         ApiHttpClient client,
                         HttpRequestExecutor executor,
                         CacheManager cacheManager,
                         RequestDispatcher loader,
                         RequestDispatcher imageLoader) {
        // Keeps the application context rather than the one passed in, so an Activity handed to
        // the constructor is not held by this client.
        this.appContext = appContext.getApplicationContext();
        this.client = client;
        this.executor = executor;
        this.cache = cacheManager;
        this.loader = loader;
        this.imageLoader = imageLoader;
    }

    /**
     * Fetches the building image.
     *
     * @param buildingId the building identifier.
     * @param url of the building image
     * @param request BuildingRequest with the parameters to fetch the building image.
     * @param handler will return a bitmap with the building picture or an error indicating what
     * happened.
     */
    public void fetchBuildingImage(final String buildingId, final URL url,
                                   BuildingRequest request, final Handler<? super Bitmap> handler) {
        // The image is cached in the building's own directory, using the last URL segment as the
        // file name.
        CacheDirectory buildingCache = ((DefaultCacheManager) cache).forBuilding(buildingId);

        DownloadTask<Bitmap> task = new DownloadTask<>(
                client,
                url.asStringURL(),
                url.getLastTerm(),
                buildingCache,
                new IconDownloadListener(),
                "fetchBuildingImage");
        // Passes null path parameters because the download URL is already complete.
        imageLoader.dispatch(request, handler, task, null, appContext);
    }

    /**
     * Fetches the building specification.
     *
     * @param buildingId of the building.
     * @param request BuildingRequest with the parameters to fetch the building.
     * @param handler the handler to provide the specification or an error indicating what happened.
     */
    public void fetchBuildingInfo(final String buildingId, BuildingRequest request,
                                  final Handler<? super BuildingInfo> handler
    ) {
        // The cache path is derived from the building identifier, so each building keeps its own
        // cached building_info.json response.
        String path = SdkUtils.buildPath(buildingId, "building_info.json");
        Logger.log("Thread fetchBuildingInfo: " + Thread.currentThread().getName(), "thread_info");
        DefaultCacheManager cacheManager = (DefaultCacheManager) cache;
        // initialize() must run before responseCache is read, and each fetch method repeats this
        // step before building its request.
        cacheManager.initialize();
        ApiRequest<BuildingInfo> apiRequest = new ApiRequest<>(
                client,
                ApiEndpoints.BUILDING_INFO,
                path,
                cacheManager.responseCache,
                null,
                new RetryPolicy(),
                new ModelParsers.BuildingResponseParser(),
                "fetchBuildingInfo"
        );

        // view=compact is passed to dispatch next to the path parameters, and buildingId fills the
        // endpoint's single path parameter.
        QueryParameters tracking = new QueryParameters();
        tracking.put("view", "compact");
        loader.dispatch(request, handler, apiRequest, new String[] { buildingId }, tracking, appContext);
    }

    public void fetchBuildingModelInfo(final String buildingId, BuildingRequest request,
                                       final Handler<? super BuildingKey> handler
    ) {
        Logger.log("Thread fetchBuildingModelInfo: " + Thread.currentThread().getName(), "thread_info");
        // Same endpoint and cache path as fetchBuildingInfo but parsed by CalibrationModelParser,
        // so both methods read the same cached building_info.json response.
        String path = SdkUtils.buildPath(buildingId, "building_info.json");
        DefaultCacheManager cacheManager = (DefaultCacheManager) cache;
        cacheManager.initialize();
        ApiRequest<BuildingKey> apiRequest = new ApiRequest<>(
                client,
                ApiEndpoints.BUILDING_INFO,
                path,
                cacheManager.responseCache,
                null,
                new RetryPolicy(),
                CalibrationModelParser.INSTANCE,
                "fetchBuildingModelInfo"
        );
        // A null parse result counts as a failure. The building's cache entry is invalidated
        // through ServiceLocator.cacheManager rather than this.cache, and the caller gets a
        // generic error instead of a null success.
        Handler<BuildingKey> modelHandler = new Handler<BuildingKey>() {
            @Override
            public void onSuccess(BuildingKey modelInfo) {
                if (modelInfo != null){
                    handler.onSuccess(modelInfo);
                    return;
                }
                ((DefaultCacheManager) ServiceLocator.cacheManager).invalidate(buildingId);
                Logger.log("8005 - Failed to download modelInfo", "time_measurement");
                handler.onFailure(SdkUtils.createError());
            }

            @Override
            public void onFailure(es.zaltaren.sdk.error.Error e) {
                handler.onFailure(e);
            }
        };
        loader.dispatch(request, modelHandler, apiRequest, new String[]{buildingId}, appContext);
    }

    /**@hide*/
    public void fetchPathGraph(final String buildingId, BuildingRequest request,
                               final Handler<TextValue> handler
    ) {
        // The path graph is delivered as raw TextValue, and no graph objects are built here.
        String path = SdkUtils.buildPath(buildingId, "paths.json");

        Logger.log("Thread fetchPathGraph: " + Thread.currentThread().getName(), "thread_info");
        DefaultCacheManager cacheManager = (DefaultCacheManager) cache;
        cacheManager.initialize();
        ApiRequest<TextValue> apiRequest = new ApiRequest<>(
                client,
                ApiEndpoints.PATHS,
                path,
                cacheManager.responseCache,
                null,
                new RetryPolicy(),
                new TextValueParser(),
                "fetchPathGraph"
        );
        loader.dispatch(request, handler, apiRequest, new String[] { buildingId }, appContext);
    }

    /**@hide*/
    public void fetchBuildingInfoConverted(final String buildingId,
                                           BuildingRequest request,
                                           final Handler<? super BuildingInfo> handler) {
        // Issues the same request as fetchBuildingInfo and differs only in wrapping the caller's
        // handler in a ForwardingHandler.
        fetchBuildingInfo(buildingId, request, new ForwardingHandler(this, handler));
    }

    /**@hide*/
    public void fetchInternalGeofences(final String buildingId,
                                       BuildingRequest request,
                                       final Handler<? super List<GeofenceImpl>> handler) {
        String path = SdkUtils.buildPath(buildingId, "geofences.json");

        DefaultCacheManager cacheManager = (DefaultCacheManager) cache;
        cacheManager.initialize();
        ApiRequest<List<GeofenceImpl>> apiRequest = new ApiRequest<>(
                client,
                ApiEndpoints.GEOFENCES,
                path,
                cacheManager.responseCache,
                null,
                new RetryPolicy(),
                new ParserBase<GeofenceImpl>(new GeofenceParser()),
                "fetchInternalGeofences"
        );
        loader.dispatch(request,
                new ForwardingHandler(this, handler),
                apiRequest,
                new String[]{buildingId},
                appContext);
    }

    /**
     * Downloads the floor map images to the building cache.
     */
    public void downloadFloorImagesToCache(List<Floor> floors, BuildingRequest request) {
        // Returns at once on an empty list. Otherwise the first floor's building identifier picks
        // the cache directory for every floor, so all floors are expected to belong to one
        // building.
        if (floors.isEmpty()) return;

        String buildingId = floors.get(0).getBuildingIdentifier();
        CacheDirectory buildingCache = ((DefaultCacheManager) cache).forBuilding(buildingId);

        for (Floor floor : floors) {
            URL floorMapUrl = floor.getMapUrl();
            DownloadTask<byte[]> task = new DownloadTask<>(
                    client,
                    floorMapUrl.asStringURL(),
                    floorMapUrl.getLastTerm(),
                    buildingCache,
                    new ByteArrayStreamReader(),
                    "downloadFloorImagesToCache");
            // One task is dispatched per floor, and results are dropped through EMPTY_HANDLER
            // because the only purpose is to fill the building cache.
            imageLoader.dispatch(request, Handler.EMPTY_HANDLER, task, null, appContext);
        }
    }

    /**
     * Downloads a model file.
     */
    public void downloadModel(final String modelId, BuildingRequest request,
                              final Handler<? super byte[]> handler) {
        // The URL is built from modelId alone, and neither a local file name nor a cache directory
        // is passed.
        DownloadTask<byte[]> task = new DownloadTask<>(
                client,
                ApiEndpoints.MODEL.build(modelId, new String[0]),
                null,
                null,
                new ByteArrayStreamReader(),
                "downloadModel"
        );
        loader.dispatch(request, handler, task, null, appContext);
    }

    /**
     * Fetches the geofences of the given buildings for the building selector.
     */
    public void fetchBuildingSelectorGeofences(String[] buildingIds, BuildingRequest request,
                                               final Handler<? super List<GeofenceImpl>> handler) {
        // Each set of buildings has its own cached response.
        String path = String.format("%s/%s",
                "building_selector_geofences",
                TextUtils.join("_", buildingIds) + "_building_selector_geofences.json");

        DefaultCacheManager cacheManager = (DefaultCacheManager) cache;
        cacheManager.initialize();
        ApiRequest<List<GeofenceImpl>> apiRequest = new ApiRequest<>(
                client,
                ApiEndpoints.GEOFENCES,
                path,
                cacheManager.responseCache,
                null,
                new RetryPolicy(),
                new ParserBase<GeofenceImpl>(new GeofenceParser()),
                "fetchBuildingSelectorGeofences"
        );
        // Every building identifier is passed as a path parameter. With ids {"a","b"} the response
        // is cached under building_selector_geofences/a_b_building_selector_geofences.json.
        loader.dispatch(request, handler, apiRequest, buildingIds, appContext);
    }

    /**
     * Fetches the access points of the buildings' models.
     */
    public void fetchModelAps(BuildingRequest request, final Handler<? super List<BuildingModelKey>> handler) {
        Logger.log("Thread fetchModelAps: " + Thread.currentThread().getName(), "thread_info");
        // This single cache path is shared across all buildings, because the scans mapping covers
        // every building in one response.
        String path = String.format("%s/%s",
                "scan_map",
                "scans_mapping.json");

        DefaultCacheManager cacheManager = (DefaultCacheManager) cache;
        cacheManager.initialize();
        ApiRequest<List<BuildingModelKey>> apiRequest = new ApiRequest<>(
                client,
                ApiEndpoints.SCANS_MAPPING,
                path,
                cacheManager.responseCache,
                null,
                new RetryPolicy(),
                ModelApsParser.INSTANCE,
                "fetchModelAps"
        );
        // No path parameters are passed, so the endpoint is requested as is.
        loader.dispatch(request, handler, apiRequest, null, appContext);
    }

    /**
     * Fetches the buildings.
     *
     * @param request BuildingRequest with the parameters to fetch the building.
     * @param handler the handler to provide the list of buildings.
     */
    public void fetchBuildings(BuildingRequest request,
                               final Handler<? super List<Building>> handler) {
        Logger.log("Thread fetchBuildings: " + Thread.currentThread().getName(), "thread_info");
        DefaultCacheManager cacheManager = (DefaultCacheManager) cache;
        cacheManager.initialize();
        // Uses the fixed cache path buildings.json, so every building list fetch shares one cached
        // response.
        ApiRequest<List<Building>> apiRequest = new ApiRequest<>(
                client,
                ApiEndpoints.BUILDINGS,
                "buildings.json",
                cacheManager.responseCache,
                null,
                new RetryPolicy(),
                new ParserBase<>(new BuildingParsers.BuildingParser()),
                "fetchBuildings"
        );
        loader.dispatch(request, handler, apiRequest, null, appContext);
    }

    /**
     * Sends the logout request.
     *
     * @param handler the handler to notify when logout call has finished.
     * @return true always.
     */
    public synchronized boolean logout(final Handler<Object> handler) {
        // Always returns true, and the outcome of the logout call reaches the caller only through
        // the handler.
        return logoutAndClean(new ForwardingHandler(this, handler));
    }

    private synchronized boolean logoutAndClean(ForwardingHandler handler) {
        // Passes no cache path, cache, loader or parser, so nothing is set up for caching or
        // parsing the logout response.
        ApiRequest<Object> apiRequest = new ApiRequest<>(client, ApiEndpoints.LOGOUT, null, null,
                null, new RetryPolicy(), null, "logout");
        Context context = appContext;
        QueryParameters tracking = new QueryParameters();
        // Executes directly instead of through loader, using default network settings
        // (applyOptions(null)), and LogoutCallback receives this client.
        apiRequest.execute(context, null, tracking,
                new NetworkSettings(new NetworkSettings.Builder()).applyOptions(null),
                new LogoutCallback(this, handler));
        return true;
    }

    public void fetchPoiCategories(Collection<String> poiCategoriesIdentifiers, BuildingRequest request,
                                   final Handler<? super Collection<PoiCategory>> handler) {
        CategoryLoader poiCategoryLoader;
        // A null collection asks for all categories. Any non-null collection, even an empty one,
        // asks only for the listed identifiers.
        if (poiCategoriesIdentifiers == null) {
            poiCategoryLoader = new AllCategoriesRequest(Defaults.ACCOUNT_IDENTIFIER);
        } else {
            poiCategoryLoader = new CategoriesRequest(Defaults.ACCOUNT_IDENTIFIER, poiCategoriesIdentifiers);
        }

        DefaultCacheManager cacheManager = (DefaultCacheManager) cache;
        cacheManager.initialize();
        ApiRequest<Collection<PoiCategory>> apiRequest =
                new ApiRequest<>(client, ApiEndpoints.POI_CATEGORIES, "poi_categories.json",
                        cacheManager.responseCache, poiCategoryLoader, new RetryPolicy(), new PoiCategoryParser(),
                        "fetchPoiCategories");

        QueryParameters tracking = new QueryParameters();
        // base64_enabled=true is passed to dispatch with the request. loadPoiCategoryIcon decodes
        // inline base64 icon data whenever a category carries it.
        tracking.put("base64_enabled", "true");
        loader.dispatch(request, handler, apiRequest, null, tracking,
                appContext);
    }

    /**
     * Updates the marked elements of the given version of a building.
     */
    public void updateMarkedVersion(String buildingIdentifier,
                                    long version, List<String> markedRoutesIds, final Handler<Object> handler) {
        try{
            EndpointRequest<Object> request =
                    new EndpointRequest<>(client, ApiEndpoints.UPDATE_MARKED_VERSION, null);
            // For building "b1", version 3 and ids ["r1"], the body holds building_id "b1",
            // version 3 and marked ["r1"], and it is sent as PATCH.
            JSONObject object = new JSONObject();
            object.put("building_id", buildingIdentifier);
            object.put("version", version);
            JSONArray array = new JSONArray();
            for (String id : markedRoutesIds) {
                array.put(id);
            }
            object.put("marked", array);
            String body = object.toString();
            String[] pathParams = {buildingIdentifier};
            ForwardingHandler forwardingHandler = new ForwardingHandler(this, handler);
            String url = request.endpoint.format(pathParams);
            request.client.sendJson("PATCH", url, body, new EndpointRequestCallback(request, forwardingHandler));
        } catch (JSONException e) {
            // Only JSONException from building the body is caught, and it goes to the caller's
            // handler directly rather than through the ForwardingHandler.
            handler.onFailure(ErrorFactory.create(e));
        }
    }

    /**
     * Fetches the indoor POIs of the current building with given identifier.
     *
     * @param buildingIdentifier the building identifier.
     * @param selectedPoiId the selected POI identifier.
     * @param request BuildingRequest with the parameters to fetch the building.
     * @param handler will be notified of the POI's or an error indicating what happened.
     */
    public void fetchBuildingIndoorPois(final String buildingIdentifier, String selectedPoiId,
                                        BuildingRequest request, final Handler<? super Collection<Poi>> handler) {
        String path = SdkUtils.buildPath(buildingIdentifier, "data/points_of_interest.json");

        PoiLoader poiLoader;
        // With no selected POI, IndoorPoiLoader loads every POI of the building. With one,
        // PoiRequest asks for that POI alone, but both cases use the same cache path.
        if(selectedPoiId == null){
            poiLoader = new IndoorPoiLoader(Defaults.ACCOUNT_IDENTIFIER, buildingIdentifier);
        }else{
            poiLoader = new PoiRequest(Defaults.ACCOUNT_IDENTIFIER, selectedPoiId);
        }

        DefaultCacheManager cacheManager = (DefaultCacheManager) cache;
        cacheManager.initialize();
        ApiRequest<Collection<Poi>> apiRequest = new ApiRequest<>(
                client,
                ApiEndpoints.POIS,
                path,
                cacheManager.responseCache,
                poiLoader,
                new RetryPolicy(),
                new ParserBase<>(new PoiParser()),
                "fetchBuildingIndoorPois"
        );
        QueryParameters tracking = new QueryParameters();
        tracking.put("view", "compact");
        loader.dispatch(request,
                new ForwardingHandler(this, handler),
                apiRequest,
                new String[]{buildingIdentifier},
                tracking,
                appContext
        );
    }

    /**
     * Fetches the list of configurations.
     *
     * @param handler the handler which will be executed in case of success or error.
     */
    public void fetchConfigurations(Handler<? super List<? extends RemoteConfigurationValue>> handler) {
        // Runs on Dispatchers.getIO() and is given no cache path.
        FetchConfiguration apiRequest = new FetchConfiguration(
                client,
                ApiEndpoints.CONFIGURATIONS,
                new StringStreamReader(),
                "fetchConfigurations",
                Dispatchers.getIO()
        );
        // Uses default network settings because this method receives no BuildingRequest.
        loader.dispatch(new NetworkSettings(new NetworkSettings.Builder()).applyOptions(null),
                new ForwardingHandler(this, handler), apiRequest, null, appContext);
    }

    /**
     * Fetches an organization theme.
     *
     * @param handler will contain the theme or an error indicating what happened.
     * @param organizationThemeRequest with organization theme identifiers.
     */
    public final void fetchOrganizationTheme(Handler<OrganizationTheme> handler, OrganizationThemeRequest organizationThemeRequest) {
        String organizationIdentifier = organizationThemeRequest.organizationIdentifier;
        // The cache path does not depend on the request, and only themeIdentifier is sent as a
        // path parameter.
        String path = SdkUtils.createOrganizationThemePath();

        DefaultCacheManager cacheManager = (DefaultCacheManager) cache;
        cacheManager.initialize();
        ApiRequest<OrganizationTheme> apiRequest = new ApiRequest<>(
                client,
                ApiEndpoints.ORGANIZATION_THEME,
                path,
                cacheManager.responseCache,
                null,
                new RetryPolicy(),
                new OrganizationThemeParser(),
                "fetchOrganizationTheme"
        );

        String[] pathParams = new String[] {
                organizationThemeRequest.themeIdentifier
        };

        loader.dispatch(new NetworkSettings(new NetworkSettings.Builder()).applyOptions(null),
                new ForwardingHandler(this, handler), apiRequest, pathParams, appContext);
    }

    /**
     * Fetches the POI category icon.
     *
     * @param category Type of POI category we need to fetch the icon.
     * @param selected Boolean to indicate if the icon to fetch is selected or not.
     * @param handler will contain the icon or an error indicating what happened.
     * @param buildingRequest the parameters to fetch the POI category icon.
     * @param streamReader the reader to convert the stream to the expected object.
     */
    public final <T> void loadPoiCategoryIcon(PoiCategory category, boolean selected,
                                              BuildingRequest buildingRequest, final Handler<? super T> handler,
                                              StreamReader<T> streamReader) {

        // Return base64 icons if any
        if (category.getSelectedIconBase64() != null &&
                category.getUnselectedIconBase64() != null &&
                !(selected ? category.getSelectedIconBase64() : category.getUnselectedIconBase64()).isEmpty() ) {
                // The base64 path is taken only when both encodings are non-null and the requested
                // one is non-empty; otherwise the icon is downloaded.
                String encodedImage = selected ? category.getSelectedIconBase64() : category.getUnselectedIconBase64();
                // Flag 0 is Base64.DEFAULT. BitmapFactory.decodeByteArray returns null for
                // undecodable bytes, so the handler can receive null. The unchecked cast means T
                // must accept a Bitmap on this path whatever streamReader is given.
                byte[] decodedByte = Base64.decode(encodedImage, 0);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
                handler.onSuccess((T) bitmap);
            return;
        }

        URL iconUrl;
        String localFilename, taskConstant;

        // Selected and unselected icons get different cache folders and task names, so both states
        // of one category are cached side by side.
        if (selected) {
            iconUrl = category.getSelectedIconUrl();
            localFilename = "state-selected";
            taskConstant = "fetchPoiCategorySelectedIcon";
        } else {
            iconUrl = category.getUnselectedIconUrl();
            localFilename = "state-normal";
            taskConstant = "fetchPoiCategoryUnselectedIcon";
        }

        // Example: category "7", selected, with a URL ending in "pin.png", gives
        // "poi_category/state-selected/7_pin.png" inside commonDirectory.
        String id = String.format("%s/%s/%s_%s", "poi_category", localFilename, category.getIdentifier(),
                iconUrl.getLastTerm());

        DefaultCacheManager cacheManager = (DefaultCacheManager) cache;
        cacheManager.initialize();
        // Creates the icon directory when it does not exist yet
        if (!cacheManager.commonDirectory.getDirectory().exists()) {
            cacheManager.commonDirectory.getDirectory().getAbsolutePath();
            FileUtils.createDirectory(cacheManager.commonDirectory.getDirectory());
        }

        DownloadTask<T> iconTask = new DownloadTask<>(
                client,
                iconUrl.asStringURL(),
                id,
                cacheManager.commonDirectory,
                streamReader,
                taskConstant
        );
        imageLoader.dispatch(buildingRequest, handler, iconTask, null, appContext);
    }

    /**
     * Fetches the rail width of a building.
     * @param buildingId to fetch
     * @param handler response will be notified
     */
    public void fetchRailWidth(final String buildingId, final Handler<Float> handler) {
        String path = SdkUtils.buildPath(buildingId, "rail_width.json");
        DefaultCacheManager cacheManager = (DefaultCacheManager) cache;
        cacheManager.initialize();
        ApiRequest<Float> apiRequest = new ApiRequest<>(
                client,
                ApiEndpoints.RAIL_WIDTH,
                path,
                cacheManager.responseCache,
                null,
                new RetryPolicy(),
                new RailWidthParser(),
                "fetchRailWidth"
        );
        // SERVER_FIRST is requested for rail width instead of the dispatcher's default settings.
        NetworkOptions networkOptions = new NetworkOptionsImpl.Builder().setCacheStrategy(
                NetworkOptions.CacheStrategy.SERVER_FIRST).build();
        loader.dispatch(
                new NetworkSettings(new NetworkSettings.Builder()).applyOptions(networkOptions),
                new ForwardingHandler(this, handler),
                apiRequest,
                new String[]{buildingId},
                appContext
        );
    }

    public final void fetchScans(ApiEndpoints.Endpoint endpoint, Floor floor, ScansType type, Handler<List<CalibrationScans>> handler) {
        // Only ordinals 0 to 2 are handled, and all of them share the gt_scans.json base name. Any
        // other type returns before a request is built, and the handler is never called.
        int ordinal = type.ordinal();
        String fileName;
        if (ordinal != 0 && ordinal != 1 && ordinal != 2) {
            fileName = null;
        } else {
            fileName = "gt_scans.json";
        }

        if (fileName == null) {
            type.toString();
            return;
        }

        // The file name includes the type, so each type has its own cache path per floor.
        String path = SdkUtils.buildPath(floor.getBuildingIdentifier(), floor.getIdentifier(), type.name() + "_" + fileName);

        DefaultCacheManager cacheManager = (DefaultCacheManager) cache;
        cacheManager.initialize();
        ApiRequest<List<CalibrationScans>> apiRequest = new ApiRequest<>(
                client,
                endpoint,
                path,
                cacheManager.responseCache,
                null,
                new RetryPolicy(),
                new ScansParser(),
                "fetchScans"
        );
        NetworkOptions networkOptions = new NetworkOptionsImpl.Builder().setCacheStrategy(
                NetworkOptions.CacheStrategy.SERVER_FIRST).build();
        // The floor identifier and the type name fill the endpoint's two path parameters, in that
        // order.
        loader.dispatch(
                new NetworkSettings(new NetworkSettings.Builder()).applyOptions(networkOptions),
                new ForwardingHandler(this, handler),
                apiRequest,
                new String[]{floor.getIdentifier(), type.name()},
                appContext
        );
    }

    /**
     * Updates the rail width of a building.
     */
    public void updateRailWidth(final String buildingId, final float railWidth, final Handler<Object> handler) {
        try {
            // The body is {"rail_width": value}, sent as PUT to the same RAIL_WIDTH endpoint that
            // fetchRailWidth reads.
            String jsonData = new JSONObject().put("rail_width", Float.valueOf(railWidth))
                    .toString();
            EndpointRequest<Object> request =
                    new EndpointRequest<>(client, ApiEndpoints.RAIL_WIDTH, null);
            // String.valueOf turns a null buildingId into the text "null" instead of throwing.
            String[] pathParams = {String.valueOf(buildingId)};
            ForwardingHandler forwardingHandler = new ForwardingHandler(this, handler);
            // Sent straight to the client as PUT.
            client.sendJson("PUT", request.endpoint.format(pathParams), jsonData,
                    new EndpointRequestCallback(request, forwardingHandler));
        } catch (final JSONException e) {
            handler.onFailure(ErrorFactory.create(e));
        }
    }

    /**
     * Uploads a simulation file of a building.
     */
    public void uploadSimFile(final String buildingId, final File file, Handler<? super byte[]> handler) {
        EndpointRequest<byte[]> request =
                new EndpointRequest<>(client, ApiEndpoints.SIM_FILE, null);
        String[] pathParams = {buildingId};
        List<File> files = Collections.singletonList(file);
        ForwardingHandler forwardingHandler = new ForwardingHandler(this, handler);
        String url = request.endpoint.format(pathParams);
        EndpointRequestCallback callback = new EndpointRequestCallback(request, forwardingHandler);
        // No extra form fields are sent, and the single file goes under the part name
        // sim_file[attachment].
        client.uploadMultipart(url, Collections.emptyMap(), "sim_file[attachment]", files, callback);
    }
}
