/*
 * Declares the HTTP endpoints that Retrofit turns into calls through ApiClient, each path resolved
 * against the client's base URL. Each reply is parsed from JSON into a BaseBean envelope whose
 * code the caller checks; the callers shown treat 0 as success. Methods returning Call are run by
 * the caller, either blocking with execute() off the main thread, as the *Api helpers do, or with
 * enqueue(). Methods returning Observable send the request only when subscribed, so the caller
 * picks the threads with subscribeOn and observeOn. Request bodies come either as a ready
 * RequestBody holding JSON text or as a bean object that the Gson converter serialises.
 */
package com.bu.buboo.api;

import com.bu.buboo.bean.AccountInfo;
import com.bu.buboo.bean.AccountParam;
import com.bu.buboo.bean.AccountRequestParam;
import com.bu.buboo.bean.ActionRequest;
import com.bu.buboo.bean.AgoraToken;
import com.bu.buboo.bean.AnchorInfo;
import com.bu.buboo.bean.PayChannelInfo;
import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.ChangeRequest;
import com.bu.buboo.bean.ChargeResult;
import com.bu.buboo.bean.ChatRecord;
import com.bu.buboo.bean.ChatSettings;
import com.bu.buboo.bean.UploadPolicy;
import com.bu.buboo.bean.CheckInfo;
import com.bu.buboo.bean.CommentRequest;
import com.bu.buboo.bean.ConfigInfo;
import com.bu.buboo.bean.ConfigResult;
import com.bu.buboo.bean.CoupleRankData;
import com.bu.buboo.bean.DetailParam;
import com.bu.buboo.bean.FeedbackRequest;
import com.bu.buboo.bean.FileRequest;
import com.bu.buboo.bean.FriendInfo;
import com.bu.buboo.bean.FriendItem;
import com.bu.buboo.bean.GuideItem;
import com.bu.buboo.bean.Gift;
import com.bu.buboo.bean.HistoryRequest;
import com.bu.buboo.bean.HomeInfo;
import com.bu.buboo.bean.IdsRequest;
import com.bu.buboo.bean.ListParam;
import com.bu.buboo.bean.LiveInfo;
import com.bu.buboo.bean.MediaItem;
import com.bu.buboo.bean.MediaRequest;
import com.bu.buboo.bean.MessageInfo;
import com.bu.buboo.bean.OrderDetail;
import com.bu.buboo.bean.OrderInfo;
import com.bu.buboo.bean.ProfileInfo;
import com.bu.buboo.bean.ProfileUpdate;
import com.bu.buboo.bean.QueryItem;
import com.bu.buboo.bean.QueryParam;
import com.bu.buboo.bean.RankInfo;
import com.bu.buboo.bean.SearchResult;
import com.bu.buboo.bean.SettingInfo;
import com.bu.buboo.bean.ShareInfo;
import com.bu.buboo.bean.SubmitRequest;
import com.bu.buboo.bean.UpdateRequest;
import com.bu.buboo.bean.UserInfo2;
import com.bu.buboo.bean.UserSimple;
import com.bu.buboo.bean.result.LoginResult;
import com.bu.buboo.bean.result.StrategyResult;
import com.bu.buboo.util.SocketIoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

  /**
   * Takes no parameters and no body, so the GET carries only what the client's interceptors add.
   * The reply is read as a BaseBean<StrategyResult>.
   */
  @GET("7e7e5c3a-7bbf-436e-8757-008c3c7115ff") Call<BaseBean<StrategyResult>> getStrategy();

  /**
   * Each of these Rx GETs emits one BaseBean and completes, or signals onError on a network
   * failure or a non-2xx status. A 2xx reply with a non-zero code still arrives through onNext, so
   * the code must be checked there.
   */
  @GET("62a2495e-8da5-4ca9-907e-69c2a6c2ff29") Observable<BaseBean<SettingInfo>> getSettingInfoRx();

  @GET("c2c3937a-fd5b-45c9-816a-b982e88d44f2") Observable<BaseBean<ConfigInfo>> getConfigInfoRx();

  @GET("880362ac-ea60-4258-b1ff-4858517aa532") Observable<BaseBean<PayChannelInfo>> getPayChannelsRx();

  @GET("d88cf82a-42f2-4e6c-874f-bba466e2694a") Call<BaseBean<UserInfo2>> getMyUserInfo();

  @GET("df46bd55-169e-478d-8adf-7fc39e0f9ae2") Call<BaseBean<UserInfo2>> getUserInfo(@Query("userId") String userId);

  @GET("60eab0db-04f3-4d43-a83a-79519202d1c4") Call<BaseBean<String>> getUserString(@Query("userId") String userId);

  @GET("f6c1092b-5865-4d09-b1bf-1bc54c8a7447") Call<BaseBean<Map<String, String>>> getUsersMap(@Query("userIds") List<String> userIds);

  @GET("afb0f696-8a7f-4814-862e-8771faeef82e") Call<BaseBean<FriendInfo>> getFriendInfo(@Query("userId") String userId);

  @GET("a02252ed-5ea1-4ec6-8263-dec23a7631c6") Call<BaseBean<Boolean>> checkInvitation(@Query("invitationId") String invitationId);

  @GET("0f839558-909b-49fd-a3de-2ad973aef53e") Observable<BaseBean<String>> getAppKeyRx(@Query("appKey") String appKey);

  @GET("b8ea0238-7ef9-4f7c-be6f-634b70ebbb5d") Call<BaseBean<ChatSettings>> getChatSettings();

  @GET("a42647cb-21e3-46bc-b8b6-dceb8c308ebd") Call<BaseBean<ArrayList<Gift>>> getGiftList();

  /**
   * The int is written as its decimal text in the query, so ver 3 goes out as ver=3.
   */
  @GET("16b61c53-0d1a-4792-a677-2aae49c4424a") Call<BaseBean<ConfigResult>> getVersion(@Query("ver") int ver);

  @GET("5da5b867-783c-42d7-8549-89e4709705b7") Call<BaseBean<UploadPolicy>> getUploadPolicy();

  @GET("c66b65b9-94cc-46cd-b01f-5756ed18b4e4") Observable<BaseBean<OrderDetail>> getOrderRx(@Query("orderNo") String orderNo);

  /**
   * Takes a prebuilt RequestBody, so its bytes and content type are sent unchanged. Callers build
   * it with ApiClient.toJsonBody or from a JSONObject, as the *Api helpers do.
   */
  @POST("ace778a6-52d4-4e4b-a542-bbc122508b38") Observable<BaseBean<MessageInfo>> postMessageInfoRx(@Body RequestBody requestBody);

  /**
   * Bean bodies such as ListParam are turned into JSON by the Gson converter registered in
   * ApiClient, which writes the bean's fields. Renaming a field therefore changes the request.
   */
  @POST("ae44f939-d24f-4197-ba94-f0adf9643536") Call<BaseBean<List<ChatRecord>>> listChatRecords(@Body ListParam param);

  @POST("796d8b28-3d04-488b-9d2b-d83b477e7b84") Call<BaseBean<List<ChatRecord>>> listChatHistory(@Body HistoryRequest request);

  @POST("65dbca95-2869-4b8d-8fe0-321d94f2f3ba") Call<BaseBean<List<ChatRecord>>> listChatRecordsByDetail(@Body DetailParam param);

  /**
   * postOrderInfoRx and postOrderInfoRx2 post to different paths but read the same OrderInfo type.
   */
  @POST("bf6125f4-4afa-4cca-8902-94eddd7fb2db") Observable<BaseBean<OrderInfo>> postOrderInfoRx(@Body RequestBody requestBody);

  @POST("4c007670-6963-4c0c-b740-03585a0bfb8f") Observable<BaseBean<OrderInfo>> postOrderInfoRx2(@Body RequestBody requestBody);

  /**
   * AgoraTokenApi.requestAgoraToken calls this synchronously. It shares its path with
   * postAnchorInfoRx, so the same endpoint's reply is read here as AgoraToken and there as
   * AnchorInfo.
   */
  @POST("e3ec7765-fb42-497f-9f6a-69facb166442") Call<BaseBean<AgoraToken>> postAgoraToken(@Body RequestBody requestBody);

  @POST("d512b8bf-939e-4978-9c2e-b6737caf8f5e") Call<BaseBean<ChargeResult>> postCharge(@Body RequestBody requestBody);

  /**
   * The reply type is the nested OnCallObject of SocketIoUtils, so changing that class changes how
   * this reply is parsed.
   */
  @POST("7ea34b0e-f267-4453-8ac7-0c3283e7a72c") Call<BaseBean<SocketIoUtils.OnCallObject>> postSocketCallback(@Body RequestBody requestBody);

  @POST("3b37c162-eeb6-44d1-86b9-5df5743d8021") Call<BaseBean<List<String>>> listStrings(@Body IdsRequest request);

  @POST("b36c81d4-31d2-40cb-b081-2412614dfbb3") Observable<BaseBean<AccountInfo>> postAccountInfoRx(@Body RequestBody requestBody);

  @POST("0e1add53-9fa6-433f-8a90-a5af07fe0064") Observable<BaseBean<CoupleRankData>> postCoupleRankRx(@Body RequestBody requestBody);

  @POST("e4c31bed-c290-4d5a-adfb-eef7ec48d722") Observable<BaseBean<LiveInfo>> postLiveInfoRx(@Body RequestBody requestBody);

  @POST("e0e65967-ede8-4505-bf41-73bc981d0903") Call<BaseBean<List<MediaItem>>> listMediaItems(@Body MediaRequest request);

  @POST("ca7b4616-0138-4242-91a1-96afa005cd62") Call<BaseBean<ChatRecord>> postChatRecord(@Body DetailParam param);

  @POST("7b7efe4f-a325-4715-a94d-4d1e5f177b93") Call<BaseBean<List<UserSimple>>> postUserSimpleList(@Body RequestBody requestBody);

  @POST("b46c840f-d3b9-4e13-8de3-2b846e3c2938") Call<BaseBean<Boolean>> postBooleanBody2(@Body RequestBody requestBody);

  /**
   * ChannelStatusApi calls this through execute(), and the Boolean in data is the value that
   * helper returns.
   */
  @POST("cced6dd9-d03c-40fb-afdd-963ad5daf52f") Call<BaseBean<Boolean>> postChannelStatus(@Body RequestBody requestBody);

  /**
   * ChannelFlagApi calls this the same way, with a body holding only channelName.
   */
  @POST("744546be-79af-4d16-a6dc-2d1916121425") Call<BaseBean<Boolean>> postChannelFlag(@Body RequestBody requestBody);

  @POST("9d8d0a4e-d1ea-4a72-abc2-522575878e35") Call<BaseBean<Boolean>> postAccountRequest(@Body AccountRequestParam request);

  @POST("b6dfbcdf-7b40-43a1-9f1b-4811b7cfe6f8") Call<BaseBean<Boolean>> postAccountParam(@Body AccountParam request);

  @POST("60daddbb-5909-4cde-bb33-38f5c6d4d7be") Call<BaseBean<List<QueryItem>>> listQueryItems(@Body QueryParam param);

  @POST("bfca07bc-2914-45bb-8a32-46f905b66920") Call<BaseBean<Boolean>> deleteAccount();

  /**
   * The raw BaseBean has no type argument, so Gson fills the envelope and leaves data as whatever
   * generic structure it builds, such as a map for a JSON object.
   */
  @POST("6ebf9ab8-345b-4754-a3e7-702452d9888e") Observable<BaseBean> postLogoutRx();

  @POST("dbb09ba5-834b-4f9a-a7a0-7357a2fea90f") Observable<BaseBean> postRegisterRx(@Body RequestBody requestBody);

  /**
   * Same path as postAgoraToken; only the parsed data type and the call style differ.
   */
  @POST("e3ec7765-fb42-497f-9f6a-69facb166442") Observable<BaseBean<AnchorInfo>> postAnchorInfoRx(@Body RequestBody requestBody);

  /**
   * Also bodiless. The list arrives through onNext once the POST completes.
   */
  @POST("6b9b9480-aad8-4693-8405-d38c3ac47c9e") Observable<BaseBean<List<String>>> postStringsRx();

  /**
   * FileRequest is serialised by the Gson converter like the other bean bodies. The data is read
   * as a SearchResult.
   */
  @POST("a9349768-c4f1-4b79-8194-a78aae1b7cbc") Call<BaseBean<SearchResult>> postSearch(@Body FileRequest request);

  @POST("43ea7c4f-17bd-43a1-aafa-38bcc107f61d") Call<BaseBean<Boolean>> postAction(@Body ActionRequest request);

  @POST("3125c3d5-ba18-43c0-9b8f-8df81c6f1da3") Call<BaseBean<Boolean>> postSubmitRequest(@Body SubmitRequest request);

  @POST("26072ad7-1c2d-4e00-8e9b-5bfe4c6cd150") Observable<BaseBean<ShareInfo>> postShareInfoRx();

  @POST("0b52a2d0-2a56-42ad-b2a0-0935d27e7a72") Observable<BaseBean<List<FriendItem>>> postFriendItemsRx(@Body RequestBody requestBody);

  @POST("819ae209-ec9f-4375-bc37-6ddeda1a30a4") Observable<BaseBean<RankInfo>> postCharmRankRx(@Body RequestBody requestBody);

  @POST("bac76b53-e534-4758-98b0-8edb860ccb1c") Observable<BaseBean<RankInfo>> postRichRankRx(@Body RequestBody requestBody);

  @POST("1e96174e-d299-443e-8d5b-49fc8765f84e") Call<BaseBean<Boolean>> postFeedback(@Body FeedbackRequest request);

  /**
   * A bodiless Call, run like the other Call methods with execute() or enqueue().
   */
  @POST("def0a6e6-bba0-4fc3-8edd-729f0424e069") Call<BaseBean<CheckInfo>> postCheckInfo();

  @POST("3c11970c-7cda-4b6f-901e-ab8849a1a49c") Observable<BaseBean> postVoidRxAlt2(@Body RequestBody requestBody);

  @POST("8f73cbc1-4e49-430a-88e1-6f1dcf61d899") Observable<BaseBean> postVoidRxAlt(@Body RequestBody requestBody);

  /**
   * postStrategy posts to its own path but reads the same StrategyResult type as getStrategy.
   */
  @POST("51415d73-5864-4c35-bad9-2b15b7ee263a") Call<BaseBean<StrategyResult>> postStrategy();

  @POST("77907e3f-0c6e-47e6-b9b3-2ccaf37f2ceb") Call<BaseBean<List<GuideItem>>> postGuideList();

  @POST("d8ffd8c7-0bcf-46d6-85cf-1690ad77c1aa") Call<BaseBean<Boolean>> postComment(@Body CommentRequest request);

  /**
   * Returns an Observable even though the name has no Rx suffix, so nothing is sent until it is
   * subscribed.
   */
  @POST("85a25533-d9c9-44aa-871c-44efcb608312") Observable<BaseBean<ProfileInfo>> postProfileInfo(@Body UpdateRequest updateRequest);

  @POST("5523b50a-9244-4f70-94af-91c501113044") Call<BaseBean<Boolean>> postProfileUpdate(@Body ProfileUpdate updateRequest);

  @POST("1b43fbfc-b986-4120-8d57-5c20dc10f5bf") Call<BaseBean<Boolean>> postBooleanBody5(@Body RequestBody requestBody);

  /**
   * The body is a prebuilt RequestBody, and HomeInfo is read from data when the Observable emits.
   */
  @POST("044cedad-a51d-4240-aa11-b5efb234aa2e") Observable<BaseBean<HomeInfo>> requestHomeInfoRx(@Body RequestBody requestBody);

  @POST("1315ff0f-bda7-4f95-a009-525ea81c9cb9") Observable<BaseBean> postNotDisturbRx(@Body RequestBody requestBody);

  @POST("bb2009bc-bd1a-436c-8a69-7e4ed55715b4") Observable<BaseBean> postVoidRx2(@Body RequestBody requestBody);

  /**
   * Returns a Call, so the caller chooses the thread. Like the other requests it passes through
   * the interceptors ApiClient installs.
   */
  @POST("540b3ab7-d390-4de5-b5eb-68049aadb334") Call<BaseBean<LoginResult>> postLogin(@Body RequestBody requestBody);

  @POST("61287c5d-6cd3-484a-bea1-fc7f60198ba5") Call<BaseBean<List<ChatRecord>>> listChatRecordsAlt(@Body ListParam param);

  /**
   * The path is relative, so like every endpoint here it inherits the scheme, host and any path
   * prefix of BASE_URL.
   */
  @POST("fce13a37-5e38-4ef2-812e-10cdf8af0a2e") Call<BaseBean<Boolean>> postChange(@Body ChangeRequest request);
}
