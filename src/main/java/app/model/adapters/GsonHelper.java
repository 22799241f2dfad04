/*
 * Connects Gson to ModelJsonCodec for a fixed set of model classes. When Gson needs an adapter for
 * a type, ModelAdapterFactory compares the type's raw class against each model class and returns a
 * small TypeAdapter whose read and write pass straight to the matching codec method, together with
 * the Gson that asked. It returns null for any other type, so Gson tries its other factories. Four
 * static helpers read or write a single value, or a bare run of values, through gson.getAdapter.
 * Code that holds only a raw JsonReader or JsonWriter therefore reaches the same adapters,
 * including this factory's ones when it is registered on that Gson.
 */
package app.model.adapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.vimeo.networking.model.Category;
import com.vimeo.networking.model.CategoryList;
import com.vimeo.networking.model.Channel;
import com.vimeo.networking.model.ChannelList;
import com.vimeo.networking.model.Comment;
import com.vimeo.networking.model.CommentList;
import com.vimeo.networking.model.Connection;
import com.vimeo.networking.model.ConnectionCollection;
import com.vimeo.networking.model.Email;
import com.vimeo.networking.model.Embed;
import com.vimeo.networking.model.FeedItem;
import com.vimeo.networking.model.FeedList;
import com.vimeo.networking.model.Group;
import com.vimeo.networking.model.Interaction;
import com.vimeo.networking.model.InteractionCollection;
import com.vimeo.networking.model.Metadata;
import com.vimeo.networking.model.Paging;
import com.vimeo.networking.model.Picture;
import com.vimeo.networking.model.PictureCollection;
import com.vimeo.networking.model.PictureResource;
import com.vimeo.networking.model.PinCodeInfo;
import com.vimeo.networking.model.Preferences;
import com.vimeo.networking.model.Privacy;
import com.vimeo.networking.model.Quota;
import com.vimeo.networking.model.Recommendation;
import com.vimeo.networking.model.Space;
import com.vimeo.networking.model.StatsCollection;
import com.vimeo.networking.model.Tag;
import com.vimeo.networking.model.UploadQuota;
import com.vimeo.networking.model.User;
import com.vimeo.networking.model.UserBadge;
import com.vimeo.networking.model.UserList;
import com.vimeo.networking.model.Video;
import com.vimeo.networking.model.VideoFile;
import com.vimeo.networking.model.VideoList;
import com.vimeo.networking.model.VideosPreference;
import com.vimeo.networking.model.VimeoAccount;
import com.vimeo.networking.model.VodItem;
import com.vimeo.networking.model.VodList;
import com.vimeo.networking.model.Website;
import com.vimeo.networking.model.playback.Drm;
import com.vimeo.networking.model.playback.Play;
import com.vimeo.networking.model.playback.PlayProgress;
import com.vimeo.networking.model.playback.VideoLog;
import com.vimeo.networking.model.search.FacetOption;
import com.vimeo.networking.model.search.SearchFacet;
import com.vimeo.networking.model.search.SearchFacetCollection;
import com.vimeo.networking.model.search.SearchResponse;
import com.vimeo.networking.model.search.SearchResult;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Declares only static helpers and nested types and keeps no state of its own, so every call
 * depends only on the Gson, reader or writer it is passed.
 */
public final class GsonHelper {

    /**
     * Reads exactly one JSON value at the reader's current position and returns it as type.
     * gson.getAdapter picks the adapter: one from ModelAdapterFactory when type is one of its
     * model classes and the factory is registered on that Gson, or otherwise whatever Gson's other
     * factories supply. The reader ends just past that value, and an IOException from the adapter
     * propagates unchanged.
     */
    static <T> T readValue(Gson gson, Class<T> type, JsonReader jsonReader) throws IOException {
        return gson.getAdapter(type).read(jsonReader);
    }

    /**
     * Reads values one after another until the enclosing container has no more elements, and
     * returns them in stream order. It never calls beginArray or endArray, so the caller must open
     * the array first and close it afterwards. On an empty array such as [], hasNext is false at
     * once and the result is an empty list, never null.
     */
    static <T> ArrayList<T> readList(Gson gson, Class<T> type, JsonReader jsonReader) throws IOException {
        ArrayList<T> list = new ArrayList<T>();
        // Fetches the adapter once before the loop rather than once per element, so reading 100
        // elements costs one lookup and 100 read calls.
        TypeAdapter<T> typeAdapter = gson.getAdapter(type);
        // Each read must consume exactly one element, so that the next hasNext sees either the
        // following element or the closing bracket. Tokens left behind by an adapter would be read
        // as the start of the next element.
        while (jsonReader.hasNext()) {
            list.add(typeAdapter.read(jsonReader));
        }
        return list;
    }

    /**
     * Writes each item as one value, in list order, straight into the writer. Like readList it
     * writes no brackets, so the caller calls beginArray before and endArray after. items must not
     * be null, because the for-each loop dereferences it. An empty list writes nothing, which
     * gives [] once the caller adds the brackets.
     */
    static <T> void writeList(Gson gson, Class<T> type, JsonWriter jsonWriter, ArrayList<T> items) throws IOException {
        TypeAdapter<T> typeAdapter = gson.getAdapter(type);
        // Null elements go to the adapter as they are; whether they come out as JSON null depends
        // on that adapter.
        for (T item : items) {
            typeAdapter.write(jsonWriter, item);
        }
    }

    /**
     * Writes one value with the adapter Gson resolves for the declared class type, not for value's
     * runtime class. A subclass instance is therefore written by the declared type's adapter.
     */
    static <T> void writeValue(Gson gson, Class<T> type, JsonWriter jsonWriter, T value) throws IOException {
        gson.getAdapter(type).write(jsonWriter, value);
    }

    // This class is consumed by GSON and sets up all the model-specific delegates.
    public static class ModelAdapterFactory implements TypeAdapterFactory {

        /**
         * Picks an adapter by comparing the requested raw type with each model class using ==, so
         * only an exact class matches. A subclass of Video, or a token such as List<Video> whose
         * raw type is List, reaches the null return instead. Each match builds a new adapter that
         * holds the given Gson. The unchecked cast holds because the chosen adapter's type
         * parameter is exactly rawType, which is T's class.
         */
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // getRawType drops generic arguments, so the checks below look only at the class
            // itself, never at type arguments.
            Class<? super T> rawType = type.getRawType();
            // Every test is an identity check against a different class, so at most one branch can
            // match, and reordering the tests does not change the result. Adding a model class
            // takes both an adapter class below and a branch here.
            if (rawType == Picture.class) {
                return (TypeAdapter<T>) new PictureAdapter(gson);
            }
            if (rawType == VimeoAccount.class) {
                return (TypeAdapter<T>) new VimeoAccountAdapter(gson);
            }
            if (rawType == SearchResponse.class) {
                return (TypeAdapter<T>) new SearchResponseAdapter(gson);
            }
            if (rawType == Video.class) {
                return (TypeAdapter<T>) new VideoAdapter(gson);
            }
            // VodItem.Publish is a nested class distinct from VodItem, so it has its own branch;
            // the VodItem branch further down does not cover it.
            if (rawType == VodItem.Publish.class) {
                return (TypeAdapter<T>) new PublishAdapter(gson);
            }
            if (rawType == UserBadge.class) {
                return (TypeAdapter<T>) new UserBadgeAdapter(gson);
            }
            if (rawType == Paging.class) {
                return (TypeAdapter<T>) new PagingAdapter(gson);
            }
            if (rawType == PictureCollection.class) {
                return (TypeAdapter<T>) new PictureCollectionAdapter(gson);
            }
            if (rawType == VideoLog.class) {
                return (TypeAdapter<T>) new VideoLogAdapter(gson);
            }
            // VideoList and Video are matched separately, so the list wrapper never falls back to
            // the element's adapter or the reverse; the same holds for each list and element pair
            // here.
            if (rawType == VideoList.class) {
                return (TypeAdapter<T>) new VideoListAdapter(gson);
            }
            if (rawType == SearchFacetCollection.class) {
                return (TypeAdapter<T>) new SearchFacetCollectionAdapter(gson);
            }
            if (rawType == SearchResult.class) {
                return (TypeAdapter<T>) new SearchResultAdapter(gson);
            }
            if (rawType == Category.class) {
                return (TypeAdapter<T>) new CategoryAdapter(gson);
            }
            if (rawType == Privacy.class) {
                return (TypeAdapter<T>) new PrivacyAdapter(gson);
            }
            if (rawType == Comment.class) {
                return (TypeAdapter<T>) new CommentAdapter(gson);
            }
            if (rawType == PictureResource.class) {
                return (TypeAdapter<T>) new PictureResourceAdapter(gson);
            }
            if (rawType == VodList.class) {
                return (TypeAdapter<T>) new VodListAdapter(gson);
            }
            if (rawType == FeedItem.class) {
                return (TypeAdapter<T>) new FeedItemAdapter(gson);
            }
            if (rawType == Recommendation.class) {
                return (TypeAdapter<T>) new RecommendationAdapter(gson);
            }
            if (rawType == Group.class) {
                return (TypeAdapter<T>) new GroupAdapter(gson);
            }
            if (rawType == Website.class) {
                return (TypeAdapter<T>) new WebsiteAdapter(gson);
            }
            if (rawType == PinCodeInfo.class) {
                return (TypeAdapter<T>) new PinCodeInfoAdapter(gson);
            }
            if (rawType == Space.class) {
                return (TypeAdapter<T>) new SpaceAdapter(gson);
            }
            if (rawType == Tag.class) {
                return (TypeAdapter<T>) new TagAdapter(gson);
            }
            if (rawType == Interaction.class) {
                return (TypeAdapter<T>) new InteractionAdapter(gson);
            }
            if (rawType == Drm.class) {
                return (TypeAdapter<T>) new DrmAdapter(gson);
            }
            if (rawType == Play.class) {
                return (TypeAdapter<T>) new PlayAdapter(gson);
            }
            if (rawType == Connection.class) {
                return (TypeAdapter<T>) new ConnectionAdapter(gson);
            }
            if (rawType == Email.class) {
                return (TypeAdapter<T>) new EmailAdapter(gson);
            }
            if (rawType == CommentList.class) {
                return (TypeAdapter<T>) new CommentListAdapter(gson);
            }
            if (rawType == UserList.class) {
                return (TypeAdapter<T>) new UserListAdapter(gson);
            }
            if (rawType == Metadata.class) {
                return (TypeAdapter<T>) new MetadataAdapter(gson);
            }
            if (rawType == Quota.class) {
                return (TypeAdapter<T>) new QuotaAdapter(gson);
            }
            if (rawType == InteractionCollection.class) {
                return (TypeAdapter<T>) new InteractionCollectionAdapter(gson);
            }
            if (rawType == VideoFile.class) {
                return (TypeAdapter<T>) new VideoFileAdapter(gson);
            }
            if (rawType == SearchFacet.class) {
                return (TypeAdapter<T>) new SearchFacetAdapter(gson);
            }
            if (rawType == StatsCollection.class) {
                return (TypeAdapter<T>) new StatsCollectionAdapter(gson);
            }
            if (rawType == PlayProgress.class) {
                return (TypeAdapter<T>) new PlayProgressAdapter(gson);
            }
            if (rawType == FacetOption.class) {
                return (TypeAdapter<T>) new FacetOptionAdapter(gson);
            }
            if (rawType == Embed.class) {
                return (TypeAdapter<T>) new EmbedAdapter(gson);
            }
            if (rawType == VodItem.class) {
                return (TypeAdapter<T>) new VodItemAdapter(gson);
            }
            if (rawType == UploadQuota.class) {
                return (TypeAdapter<T>) new UploadQuotaAdapter(gson);
            }
            if (rawType == ChannelList.class) {
                return (TypeAdapter<T>) new ChannelListAdapter(gson);
            }
            if (rawType == VideosPreference.class) {
                return (TypeAdapter<T>) new VideosPreferenceAdapter(gson);
            }
            if (rawType == Preferences.class) {
                return (TypeAdapter<T>) new PreferencesAdapter(gson);
            }
            if (rawType == ConnectionCollection.class) {
                return (TypeAdapter<T>) new ConnectionCollectionAdapter(gson);
            }
            if (rawType == FeedList.class) {
                return (TypeAdapter<T>) new FeedListAdapter(gson);
            }
            if (rawType == User.class) {
                return (TypeAdapter<T>) new UserAdapter(gson);
            }
            if (rawType == Channel.class) {
                return (TypeAdapter<T>) new ChannelAdapter(gson);
            }
            // Last branch: any type that gets past it receives null and is handled, if at all, by
            // Gson's other factories.
            if (rawType == CategoryList.class) {
                return (TypeAdapter<T>) new CategoryListAdapter(gson);
            }
            // There is no TypeAdapter to handle this class
            return null;
        }
    }


    /**
     * Converts CategoryList in both directions through ModelJsonCodec. The codec receives the same
     * Gson instance that asked the factory for this adapter.
     */
    static class CategoryListAdapter extends TypeAdapter<CategoryList> {

        /**
         * Set once in the constructor and never reassigned. It is the adapter's only state, which
         * is why the factory can build a new instance for every request.
         */
        private final Gson gson;

        public CategoryListAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public CategoryList read(JsonReader jsonReader) throws IOException {
            // Gson's TypeAdapter contract expects read to consume exactly one complete value, so
            // readCategoryList must leave the reader just past the CategoryList it parsed.
            return ModelJsonCodec.readCategoryList(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, CategoryList value) throws IOException {
            ModelJsonCodec.writeCategoryList(gson, jsonWriter, value);
        }
    }

    /**
     * Converts Channel through readChannel and writeChannel. An IOException from either codec
     * method propagates out of read or write unchanged.
     */
    static class ChannelAdapter extends TypeAdapter<Channel> {

        private final Gson gson;

        /**
         * Only stores the reference and looks up no other adapter, so building this inside create
         * makes no further Gson lookups while create is still running.
         */
        public ChannelAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Channel read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readChannel(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Channel value) throws IOException {
            ModelJsonCodec.writeChannel(gson, jsonWriter, value);
        }
    }

    /**
     * Converts User in both directions. Gson reaches it through the User branch of
     * ModelAdapterFactory, or through GsonHelper.readValue or writeValue called with User.class.
     */
    static class UserAdapter extends TypeAdapter<User> {

        private final Gson gson;

        public UserAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public User read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readUser(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, User value) throws IOException {
            // No nullSafe wrapping is applied, so a null User goes into writeUser as it is, and
            // any null handling is left to the codec.
            ModelJsonCodec.writeUser(gson, jsonWriter, value);
        }
    }

    /**
     * Converts FeedList through the codec. The element type FeedItem has its own adapter and
     * branch, matched independently of this one.
     */
    static class FeedListAdapter extends TypeAdapter<FeedList> {

        private final Gson gson;

        public FeedListAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public FeedList read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readFeedList(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, FeedList value) throws IOException {
            ModelJsonCodec.writeFeedList(gson, jsonWriter, value);
        }
    }

    /**
     * Converts ConnectionCollection through ModelJsonCodec. The element type Connection is served
     * by ConnectionAdapter, a separate branch of the factory.
     */
    static class ConnectionCollectionAdapter extends TypeAdapter<ConnectionCollection> {

        private final Gson gson;

        public ConnectionCollectionAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public ConnectionCollection read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readConnectionCollection(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, ConnectionCollection value) throws IOException {
            // write must produce exactly one JSON value; a second top-level value on a fresh
            // JsonWriter makes the writer throw IllegalStateException.
            ModelJsonCodec.writeConnectionCollection(gson, jsonWriter, value);
        }
    }

    /**
     * Converts Preferences. VideosPreference is a different class with its own adapter, so the
     * exact-class match in create keeps the two apart.
     */
    static class PreferencesAdapter extends TypeAdapter<Preferences> {

        private final Gson gson;

        public PreferencesAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Preferences read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readPreferences(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Preferences value) throws IOException {
            ModelJsonCodec.writePreferences(gson, jsonWriter, value);
        }
    }

    /**
     * Converts VideosPreference through readVideosPreference and writeVideosPreference, holding
     * only the Gson it was built with.
     */
    static class VideosPreferenceAdapter extends TypeAdapter<VideosPreference> {

        private final Gson gson;

        public VideosPreferenceAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public VideosPreference read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readVideosPreference(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, VideosPreference value) throws IOException {
            ModelJsonCodec.writeVideosPreference(gson, jsonWriter, value);
        }
    }

    /**
     * Converts ChannelList; Channel elements are handled by ChannelAdapter because create matches
     * each class only by identity.
     */
    static class ChannelListAdapter extends TypeAdapter<ChannelList> {

        private final Gson gson;

        public ChannelListAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public ChannelList read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readChannelList(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, ChannelList value) throws IOException {
            ModelJsonCodec.writeChannelList(gson, jsonWriter, value);
        }
    }

    /**
     * Converts UploadQuota. Quota is a different model class with its own adapter, so neither one
     * serves the other.
     */
    static class UploadQuotaAdapter extends TypeAdapter<UploadQuota> {

        private final Gson gson;

        public UploadQuotaAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public UploadQuota read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readUploadQuota(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, UploadQuota value) throws IOException {
            ModelJsonCodec.writeUploadQuota(gson, jsonWriter, value);
        }
    }

    /**
     * Converts VodItem. Its nested Publish type goes through PublishAdapter, not through this
     * adapter.
     */
    static class VodItemAdapter extends TypeAdapter<VodItem> {

        private final Gson gson;

        public VodItemAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public VodItem read(JsonReader jsonReader) throws IOException {
            // What readVodItem returns is passed back to Gson unchanged; this adapter adds no
            // validation or defaults.
            return ModelJsonCodec.readVodItem(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, VodItem value) throws IOException {
            ModelJsonCodec.writeVodItem(gson, jsonWriter, value);
        }
    }

    /**
     * Converts Embed through ModelJsonCodec, reached through the Embed branch of create.
     */
    static class EmbedAdapter extends TypeAdapter<Embed> {

        private final Gson gson;

        public EmbedAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Embed read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readEmbed(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Embed value) throws IOException {
            ModelJsonCodec.writeEmbed(gson, jsonWriter, value);
        }
    }

    /**
     * Converts FacetOption, a type from the search model package, through the codec in both
     * directions.
     */
    static class FacetOptionAdapter extends TypeAdapter<FacetOption> {

        private final Gson gson;

        public FacetOptionAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public FacetOption read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readFacetOption(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, FacetOption value) throws IOException {
            ModelJsonCodec.writeFacetOption(gson, jsonWriter, value);
        }
    }

    /**
     * Converts PlayProgress, from the playback model package. Like every adapter here, it keeps
     * nothing between calls except the Gson reference.
     */
    static class PlayProgressAdapter extends TypeAdapter<PlayProgress> {

        private final Gson gson;

        public PlayProgressAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public PlayProgress read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readPlayProgress(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, PlayProgress value) throws IOException {
            ModelJsonCodec.writePlayProgress(gson, jsonWriter, value);
        }
    }

    /**
     * Converts StatsCollection through readStatsCollection and writeStatsCollection.
     */
    static class StatsCollectionAdapter extends TypeAdapter<StatsCollection> {

        private final Gson gson;

        public StatsCollectionAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public StatsCollection read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readStatsCollection(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, StatsCollection value) throws IOException {
            ModelJsonCodec.writeStatsCollection(gson, jsonWriter, value);
        }
    }

    /**
     * Converts SearchFacet. SearchFacetCollection has its own adapter, so a collection is never
     * read with this element adapter.
     */
    static class SearchFacetAdapter extends TypeAdapter<SearchFacet> {

        private final Gson gson;

        public SearchFacetAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public SearchFacet read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readSearchFacet(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, SearchFacet value) throws IOException {
            ModelJsonCodec.writeSearchFacet(gson, jsonWriter, value);
        }
    }

    /**
     * Converts VideoFile through the codec. VideoAdapter and VideoListAdapter are separate, so
     * each class gets exactly its own adapter.
     */
    static class VideoFileAdapter extends TypeAdapter<VideoFile> {

        private final Gson gson;

        public VideoFileAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public VideoFile read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readVideoFile(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, VideoFile value) throws IOException {
            ModelJsonCodec.writeVideoFile(gson, jsonWriter, value);
        }
    }

    /**
     * Converts InteractionCollection; single Interaction values go through InteractionAdapter.
     */
    static class InteractionCollectionAdapter extends TypeAdapter<InteractionCollection> {

        private final Gson gson;

        public InteractionCollectionAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public InteractionCollection read(JsonReader jsonReader) throws IOException {
            // An IOException from the codec, such as a malformed token or an early end of input,
            // passes through without being wrapped here.
            return ModelJsonCodec.readInteractionCollection(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, InteractionCollection value) throws IOException {
            ModelJsonCodec.writeInteractionCollection(gson, jsonWriter, value);
        }
    }

    /**
     * Converts Quota through readQuota and writeQuota, holding only the Gson passed in by the
     * factory.
     */
    static class QuotaAdapter extends TypeAdapter<Quota> {

        private final Gson gson;

        public QuotaAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Quota read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readQuota(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Quota value) throws IOException {
            ModelJsonCodec.writeQuota(gson, jsonWriter, value);
        }
    }

    /**
     * Converts Metadata in both directions through ModelJsonCodec.
     */
    static class MetadataAdapter extends TypeAdapter<Metadata> {

        private final Gson gson;

        public MetadataAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Metadata read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readMetadata(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Metadata value) throws IOException {
            ModelJsonCodec.writeMetadata(gson, jsonWriter, value);
        }
    }

    /**
     * Converts UserList; User elements get UserAdapter from their own branch in create.
     */
    static class UserListAdapter extends TypeAdapter<UserList> {

        private final Gson gson;

        public UserListAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public UserList read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readUserList(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, UserList value) throws IOException {
            ModelJsonCodec.writeUserList(gson, jsonWriter, value);
        }
    }

    /**
     * Converts CommentList; a lone Comment is handled by CommentAdapter, not by this adapter.
     */
    static class CommentListAdapter extends TypeAdapter<CommentList> {

        private final Gson gson;

        public CommentListAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public CommentList read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readCommentList(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, CommentList value) throws IOException {
            ModelJsonCodec.writeCommentList(gson, jsonWriter, value);
        }
    }

    /**
     * Converts Email, reached through the Email branch of ModelAdapterFactory.
     */
    static class EmailAdapter extends TypeAdapter<Email> {

        private final Gson gson;

        public EmailAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Email read(JsonReader jsonReader) throws IOException {
            // Gson hands in the reader already positioned at the value, and readEmail must consume
            // that one value and nothing after it.
            return ModelJsonCodec.readEmail(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Email value) throws IOException {
            ModelJsonCodec.writeEmail(gson, jsonWriter, value);
        }
    }

    /**
     * Converts Connection; the ConnectionCollection that groups such values has its own adapter.
     */
    static class ConnectionAdapter extends TypeAdapter<Connection> {

        private final Gson gson;

        public ConnectionAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Connection read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readConnection(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Connection value) throws IOException {
            ModelJsonCodec.writeConnection(gson, jsonWriter, value);
        }
    }

    /**
     * Converts Play, from the playback package, through readPlay and writePlay.
     */
    static class PlayAdapter extends TypeAdapter<Play> {

        private final Gson gson;

        public PlayAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Play read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readPlay(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Play value) throws IOException {
            ModelJsonCodec.writePlay(gson, jsonWriter, value);
        }
    }

    /**
     * Converts Drm, from the playback package. The adapter only forwards to the codec and adds no
     * field handling of its own.
     */
    static class DrmAdapter extends TypeAdapter<Drm> {

        private final Gson gson;

        public DrmAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Drm read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readDrm(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Drm value) throws IOException {
            ModelJsonCodec.writeDrm(gson, jsonWriter, value);
        }
    }

    /**
     * Converts a single Interaction; InteractionCollection goes through its own adapter.
     */
    static class InteractionAdapter extends TypeAdapter<Interaction> {

        private final Gson gson;

        public InteractionAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Interaction read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readInteraction(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Interaction value) throws IOException {
            ModelJsonCodec.writeInteraction(gson, jsonWriter, value);
        }
    }

    /**
     * Converts Tag through the codec in both directions.
     */
    static class TagAdapter extends TypeAdapter<Tag> {

        private final Gson gson;

        public TagAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Tag read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readTag(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Tag value) throws IOException {
            ModelJsonCodec.writeTag(gson, jsonWriter, value);
        }
    }

    /**
     * Converts Space through readSpace and writeSpace. Its behaviour depends only on those codec
     * methods and the stored Gson.
     */
    static class SpaceAdapter extends TypeAdapter<Space> {

        private final Gson gson;

        public SpaceAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Space read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readSpace(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Space value) throws IOException {
            ModelJsonCodec.writeSpace(gson, jsonWriter, value);
        }
    }

    /**
     * Converts PinCodeInfo through ModelJsonCodec, reached through its branch in create.
     */
    static class PinCodeInfoAdapter extends TypeAdapter<PinCodeInfo> {

        private final Gson gson;

        public PinCodeInfoAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public PinCodeInfo read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readPinCodeInfo(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, PinCodeInfo value) throws IOException {
            ModelJsonCodec.writePinCodeInfo(gson, jsonWriter, value);
        }
    }

    /**
     * Converts Website through the codec, reached by exact class match on Website.
     */
    static class WebsiteAdapter extends TypeAdapter<Website> {

        private final Gson gson;

        public WebsiteAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Website read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readWebsite(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Website value) throws IOException {
            ModelJsonCodec.writeWebsite(gson, jsonWriter, value);
        }
    }

    /**
     * Converts Group in both directions through ModelJsonCodec.
     */
    static class GroupAdapter extends TypeAdapter<Group> {

        private final Gson gson;

        public GroupAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Group read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readGroup(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Group value) throws IOException {
            ModelJsonCodec.writeGroup(gson, jsonWriter, value);
        }
    }

    /**
     * Converts Recommendation through readRecommendation and writeRecommendation.
     */
    static class RecommendationAdapter extends TypeAdapter<Recommendation> {

        private final Gson gson;

        public RecommendationAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Recommendation read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readRecommendation(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Recommendation value) throws IOException {
            ModelJsonCodec.writeRecommendation(gson, jsonWriter, value);
        }
    }

    /**
     * Converts FeedItem; a whole FeedList uses FeedListAdapter instead.
     */
    static class FeedItemAdapter extends TypeAdapter<FeedItem> {

        private final Gson gson;

        public FeedItemAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public FeedItem read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readFeedItem(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, FeedItem value) throws IOException {
            ModelJsonCodec.writeFeedItem(gson, jsonWriter, value);
        }
    }

    /**
     * Converts VodList; its VodItem entries are covered by VodItemAdapter's separate branch.
     */
    static class VodListAdapter extends TypeAdapter<VodList> {

        private final Gson gson;

        public VodListAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public VodList read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readVodList(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, VodList value) throws IOException {
            ModelJsonCodec.writeVodList(gson, jsonWriter, value);
        }
    }

    /**
     * Converts PictureResource. Picture and PictureCollection each have their own adapter, so the
     * three picture types never share one.
     */
    static class PictureResourceAdapter extends TypeAdapter<PictureResource> {

        private final Gson gson;

        public PictureResourceAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public PictureResource read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readPictureResource(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, PictureResource value) throws IOException {
            ModelJsonCodec.writePictureResource(gson, jsonWriter, value);
        }
    }

    /**
     * Converts a single Comment through readComment and writeComment.
     */
    static class CommentAdapter extends TypeAdapter<Comment> {

        private final Gson gson;

        public CommentAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Comment read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readComment(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Comment value) throws IOException {
            ModelJsonCodec.writeComment(gson, jsonWriter, value);
        }
    }

    /**
     * Converts Privacy through the codec, with no wrapping or defaults added here.
     */
    static class PrivacyAdapter extends TypeAdapter<Privacy> {

        private final Gson gson;

        public PrivacyAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Privacy read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readPrivacy(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Privacy value) throws IOException {
            ModelJsonCodec.writePrivacy(gson, jsonWriter, value);
        }
    }

    /**
     * Converts Category; CategoryList uses the adapter at the top of this group.
     */
    static class CategoryAdapter extends TypeAdapter<Category> {

        private final Gson gson;

        public CategoryAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Category read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readCategory(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Category value) throws IOException {
            ModelJsonCodec.writeCategory(gson, jsonWriter, value);
        }
    }

    /**
     * Converts SearchResult, one entry of a search. SearchResponse has its own adapter further
     * down.
     */
    static class SearchResultAdapter extends TypeAdapter<SearchResult> {

        private final Gson gson;

        public SearchResultAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public SearchResult read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readSearchResult(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, SearchResult value) throws IOException {
            ModelJsonCodec.writeSearchResult(gson, jsonWriter, value);
        }
    }

    /**
     * Converts SearchFacetCollection. Individual SearchFacet values are matched by their own
     * branch.
     */
    static class SearchFacetCollectionAdapter extends TypeAdapter<SearchFacetCollection> {

        private final Gson gson;

        public SearchFacetCollectionAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public SearchFacetCollection read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readSearchFacetCollection(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, SearchFacetCollection value) throws IOException {
            ModelJsonCodec.writeSearchFacetCollection(gson, jsonWriter, value);
        }
    }

    /**
     * Converts VideoList through readVideoList and writeVideoList; Video values inside it are
     * matched to VideoAdapter.
     */
    static class VideoListAdapter  extends TypeAdapter<VideoList> {

        private final Gson gson;

        public VideoListAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public VideoList read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readVideoList(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, VideoList value) throws IOException {
            ModelJsonCodec.writeVideoList(gson, jsonWriter, value);
        }
    }

    /**
     * Converts VideoLog, from the playback package, through the codec.
     */
    static class VideoLogAdapter extends TypeAdapter<VideoLog> {

        private final Gson gson;

        public VideoLogAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public VideoLog read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readVideoLog(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, VideoLog value) throws IOException {
            ModelJsonCodec.writeVideoLog(gson, jsonWriter, value);
        }
    }

    /**
     * Converts PictureCollection; single Picture values go through PictureAdapter.
     */
    static class PictureCollectionAdapter extends TypeAdapter<PictureCollection> {

        private final Gson gson;

        public PictureCollectionAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public PictureCollection read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readPictureCollection(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, PictureCollection value) throws IOException {
            ModelJsonCodec.writePictureCollection(gson, jsonWriter, value);
        }
    }

    /**
     * Converts Paging in both directions through ModelJsonCodec.
     */
    static class PagingAdapter extends TypeAdapter<Paging> {

        private final Gson gson;

        public PagingAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Paging read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readPaging(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Paging value) throws IOException {
            ModelJsonCodec.writePaging(gson, jsonWriter, value);
        }
    }

    /**
     * Converts UserBadge through readUserBadge and writeUserBadge.
     */
    static class UserBadgeAdapter extends TypeAdapter<UserBadge> {

        private final Gson gson;

        public UserBadgeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public UserBadge read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readUserBadge(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, UserBadge value) throws IOException {
            ModelJsonCodec.writeUserBadge(gson, jsonWriter, value);
        }
    }

    /**
     * Converts the nested VodItem.Publish type. Its codec methods are named readVodItemPublish and
     * writeVodItemPublish after the outer and inner class together.
     */
    static class PublishAdapter extends TypeAdapter<VodItem.Publish> {

        private final Gson gson;

        public PublishAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public VodItem.Publish read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readVodItemPublish(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, VodItem.Publish value) throws IOException {
            ModelJsonCodec.writeVodItemPublish(gson, jsonWriter, value);
        }
    }

    /**
     * Converts Video. create matches Video only by exact class, so subclasses of Video do not
     * reach this adapter.
     */
    static class VideoAdapter extends TypeAdapter<Video> {

        private final Gson gson;

        public VideoAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Video read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readVideo(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Video value) throws IOException {
            ModelJsonCodec.writeVideo(gson, jsonWriter, value);
        }
    }

    /**
     * Converts SearchResponse, the container for SearchResult and facet data, through the codec in
     * both directions.
     */
    static class SearchResponseAdapter extends TypeAdapter<SearchResponse> {

        private final Gson gson;

        public SearchResponseAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public SearchResponse read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readSearchResponse(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, SearchResponse value) throws IOException {
            ModelJsonCodec.writeSearchResponse(gson, jsonWriter, value);
        }
    }

    /**
     * Converts VimeoAccount through readVimeoAccount and writeVimeoAccount, reached through the
     * first branches of create.
     */
    static class VimeoAccountAdapter extends TypeAdapter<VimeoAccount> {

        private final Gson gson;

        public VimeoAccountAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public VimeoAccount read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readVimeoAccount(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, VimeoAccount value) throws IOException {
            ModelJsonCodec.writeVimeoAccount(gson, jsonWriter, value);
        }
    }

    /**
     * Converts Picture, the type tested first in create. Matching order has no effect on the
     * result, because every test is an exact class comparison.
     */
    static class PictureAdapter extends TypeAdapter<Picture> {

        private final Gson gson;

        public PictureAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Picture read(JsonReader jsonReader) throws IOException {
            return ModelJsonCodec.readPicture(gson, jsonReader);
        }

        @Override
        public void write(JsonWriter jsonWriter, Picture value) throws IOException {
            // Like the other write methods, this passes value unchanged, so a null Picture reaches
            // writePicture and its handling is left to the codec.
            ModelJsonCodec.writePicture(gson, jsonWriter, value);
        }
    }

}
