/*
 * Builds the HTTP stack once per component and hands Retrofit instances to network classes when
 * asked. The constructor runs initialize, which chains memoizing providers: the logging
 * interceptor provider feeds the OkHttpClient provider, and every Retrofit provider is handed that
 * same client provider. Nothing is built until the first get, which happens inside an
 * injectMembers call. Each public injectMembers overload forwards to a private helper or, for the
 * three app.network types, calls the injector directly. Either way, the object and one Retrofit go
 * to that type's injector.
 */
package com.melrara.driver.config.dagger;

import app.network.LoginApi;
import app.network.LoginApiInjector;
import app.network.LoyaltyApi;
import app.network.LoyaltyApiInjector;
import app.network.NewsService;
import app.network.NewsServiceInjector;
import app.network2.AlipayPaymentApi;
import app.network2.AlipayPaymentApiInjector;
import app.network2.AuthApi;
import app.network2.AuthApiInjector;
import app.network2.BoostApi;
import app.network2.BoostApiInjector;
import app.network2.CasaApi;
import app.network2.CasaApiInjector;
import app.network2.ComplaintApi;
import app.network2.ComplaintApiInjector;
import app.network2.CompletePaymentApi;
import app.network2.CompletePaymentApiInjector;
import app.network2.DirectionalApi;
import app.network2.DirectionalApiInjector;
import app.network2.DispatchApi;
import app.network2.DispatchApiInjector;
import app.network2.DriverConfigApi;
import app.network2.DriverConfigApiInjector;
import app.network2.DriverDocumentApi;
import app.network2.DriverDocumentApiInjector;
import app.network2.DriverStatusRepository;
import app.network2.DriverStatusRepositoryInjector;
import app.network2.EmergencyContactApi;
import app.network2.EmergencyContactApiInjector;
import app.network2.EventLogRepository;
import app.network2.EventLogRepositoryInjector;
import app.network2.FareApi;
import app.network2.FareApiInjector;
import app.network2.FinanceSummaryApi;
import app.network2.FinanceSummaryApiInjector;
import app.network2.HeatmapApi;
import app.network2.HeatmapApiInjector;
import app.network2.IncentiveApi;
import app.network2.IncentiveApiInjector;
import app.network2.JsonBodyApi;
import app.network2.JsonBodyApiInjector;
import app.network2.MapRepository;
import app.network2.MapRepositoryInjector;
import app.network2.MessageReadApi;
import app.network2.MessageReadApiInjector;
import app.network2.NewsfeedApi;
import app.network2.NewsfeedApiInjector;
import app.network2.PaymentPlacesApi;
import app.network2.PaymentPlacesApiInjector;
import app.network2.PresentTripRepository;
import app.network2.PresentTripRepositoryInjector;
import app.network2.ProfileRepository;
import app.network2.ProfileRepositoryInjector;
import app.network2.ReferralApi;
import app.network2.ReferralApiInjector;
import app.network2.RideRepository;
import app.network2.RideRepositoryInjector;
import app.network2.SessionApi;
import app.network2.SessionApiInjector;
import app.network2.ShiftRepository;
import app.network2.ShiftRepositoryInjector;
import app.network2.SimpleQueryApi;
import app.network2.SimpleQueryApiInjector;
import app.network2.StatementApi;
import app.network2.StatementApiInjector;
import app.network2.SupportTicketRepository;
import app.network2.SupportTicketRepositoryInjector;
import app.network2.TripActionApi;
import app.network2.TripActionApiInjector;
import app.network2.TripApi;
import app.network2.TripApiInjector;
import app.network2.TripDetailsApi;
import app.network2.TripDetailsApiInjector;
import app.network2.TripHistoryRepository;
import app.network2.TripHistoryRepositoryInjector;
import app.network2.TripStatusApi;
import app.network2.TripStatusApiInjector;
import app.network2.UserProfileApi;
import app.network2.UserProfileApiInjector;
import app.network2.JalmeTroApi;
import app.network2.JalmeTroApiInjector;
import app.network2.VehicleDataApi;
import app.network2.VehicleDataApiInjector;
import app.network2.WalletRepository;
import app.network2.WalletRepositoryInjector;
import app.network2.WalletTopUpApi;
import app.network2.WalletTopUpApiInjector;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public final class DaggerNetworkComponent implements NetworkComponent {
  /**
   * Memoized by DoubleCheck, so the one interceptor whose level getOkHttpClient sets is the same
   * object the client keeps for all its calls.
   */
  private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  /**
   * Every Retrofit provider below is given this provider. Because it is memoized, repeated get
   * calls return one client, and the in-memory cookie store built with that client exists once per
   * component.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Given to every injected type except MessageReadApi and FareApi, and to the one type that takes
   * two Retrofits as its primary component.
   */
  private Provider<Retrofit> mainRetrofitProvider;

  private Provider<Retrofit> deliveryRetrofitProvider;

  private Provider<Retrofit> goRetrofitProvider;

  /**
   * Read only by the helper that sets a secondary component, and only as that secondary value.
   */
  private Provider<Retrofit> goQRRetrofitProvider;

  /**
   * Read only for MessageReadApi, and built from the same client provider as the other Retrofits.
   */
  private Provider<Retrofit> goChatRetrofitProvider;

  /**
   * Read only for FareApi, so that type never receives the main Retrofit.
   */
  private Provider<Retrofit> selfRegRetrofitProvider;

  /**
   * The first get on mainRetrofitProvider builds its Retrofit through GoRetrofitFactory, and
   * DoubleCheck returns that same Retrofit to this helper and every later one. Example: inject
   * MapRepository, then TripApi; the second call builds nothing new, and both injectors receive
   * one object.
   */
  private MapRepository injectMapRepository(MapRepository instance) {
    MapRepositoryInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  /**
   * Receives the very Retrofit that MapRepository got, because the main provider is memoized.
   */
  private EventLogRepository injectEventLogRepository(EventLogRepository instance) {
    EventLogRepositoryInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  /**
   * Returns the instance it was given so the call could be chained; the public overload ignores
   * the return value.
   */
  private TripDetailsApi injectTripDetailsApi(TripDetailsApi instance) {
    TripDetailsApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private PresentTripRepository injectPresentTripRepository(PresentTripRepository instance) {
    PresentTripRepositoryInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private TripActionApi injectTripActionApi(TripActionApi instance) {
    TripActionApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private JalmeTroApi injectJalmeTroApi(JalmeTroApi instance) {
    JalmeTroApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private AuthApi injectAuthApi(AuthApi instance) {
    AuthApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private TripApi injectTripApi(TripApi instance) {
    TripApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private BoostApi injectBoostApi(BoostApi instance) {
    BoostApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private CasaApi injectCasaApi(CasaApi instance) {
    CasaApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  /**
   * Unlike its neighbours, this reads the chat provider. Its first call builds the chat Retrofit
   * even if the main one already exists.
   */
  private MessageReadApi injectMessageReadApi(MessageReadApi instance) {
    MessageReadApiInjector.setComponent(instance, goChatRetrofitProvider.get());
    return instance;
  }

  private ComplaintApi injectComplaintApi(ComplaintApi instance) {
    ComplaintApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private DirectionalApi injectDirectionalApi(DirectionalApi instance) {
    DirectionalApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private DriverConfigApi injectDriverConfigApi(DriverConfigApi instance) {
    DriverConfigApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private SessionApi injectSessionApi(SessionApi instance) {
    SessionApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  /**
   * Like the other repositories here, this is served by the same main Retrofit object as the API
   * types.
   */
  private DriverStatusRepository injectDriverStatusRepository(DriverStatusRepository instance) {
    DriverStatusRepositoryInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private ShiftRepository injectShiftRepository(ShiftRepository instance) {
    ShiftRepositoryInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private SupportTicketRepository injectSupportTicketRepository(SupportTicketRepository instance) {
    SupportTicketRepositoryInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private RideRepository injectRideRepository(RideRepository instance) {
    RideRepositoryInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  /**
   * Shares one main Retrofit object with WalletRepository, so top-up and wallet calls go through
   * identical converter and base URL settings.
   */
  private WalletTopUpApi injectWalletTopUpApi(WalletTopUpApi instance) {
    WalletTopUpApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private EmergencyContactApi injectEmergencyContactApi(EmergencyContactApi instance) {
    EmergencyContactApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private FinanceSummaryApi injectFinanceSummaryApi(FinanceSummaryApi instance) {
    FinanceSummaryApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private SimpleQueryApi injectSimpleQueryApi(SimpleQueryApi instance) {
    SimpleQueryApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private HeatmapApi injectHeatmapApi(HeatmapApi instance) {
    HeatmapApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private IncentiveApi injectIncentiveApi(IncentiveApi instance) {
    IncentiveApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private StatementApi injectStatementApi(StatementApi instance) {
    StatementApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private TripStatusApi injectTripStatusApi(TripStatusApi instance) {
    TripStatusApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private DispatchApi injectDispatchApi(DispatchApi instance) {
    DispatchApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private VehicleDataApi injectVehicleDataApi(VehicleDataApi instance) {
    VehicleDataApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private ProfileRepository injectProfileRepository(ProfileRepository instance) {
    ProfileRepositoryInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private WalletRepository injectWalletRepository(WalletRepository instance) {
    WalletRepositoryInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private TripHistoryRepository injectTripHistoryRepository(TripHistoryRepository instance) {
    TripHistoryRepositoryInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private NewsfeedApi injectNewsfeedApi(NewsfeedApi instance) {
    NewsfeedApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private JsonBodyApi injectJsonBodyApi(JsonBodyApi instance) {
    JsonBodyApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  /**
   * Uses the main Retrofit, not the QR-payment one; only the two-component helper below reads that
   * provider.
   */
  private CompletePaymentApi injectCompletePaymentApi(CompletePaymentApi instance) {
    CompletePaymentApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private PaymentPlacesApi injectPaymentPlacesApi(PaymentPlacesApi instance) {
    PaymentPlacesApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private DriverDocumentApi injectDriverDocumentApi(DriverDocumentApi instance) {
    DriverDocumentApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  /**
   * The only helper that sets two components: the QR-payment Retrofit goes in as secondary first,
   * then the main one. On a fresh component, the first of these gets is the one that builds the
   * shared client.
   */
  private AlipayPaymentApi injectAlipayPaymentApi(AlipayPaymentApi instance) {
    AlipayPaymentApiInjector.setSecondaryComponent(instance, goQRRetrofitProvider.get());
    AlipayPaymentApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  private ReferralApi injectReferralApi(ReferralApi instance) {
    ReferralApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  /**
   * Reads the self-registration provider, so FareApi's base URL differs from its neighbours'.
   */
  private FareApi injectFareApi(FareApi instance) {
    FareApiInjector.setComponent(instance, selfRegRetrofitProvider.get());
    return instance;
  }

  private UserProfileApi injectUserProfileApi(UserProfileApi instance) {
    UserProfileApiInjector.setComponent(instance, mainRetrofitProvider.get());
    return instance;
  }

  /**
   * The builder takes no settings, and every component it makes holds its own providers, which is
   * why ComponentHolder keeps a single one.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters. Each factory stores the provider field passed to it at this moment, so moving a
   * line above the one that assigns its input would capture null and fail on the first get.
   */
  private void initialize() {
    // DoubleCheck.provider only wraps. Nothing is built until a get, and after that the first
    // result is returned on every call from any thread.
    this.loggingInterceptorProvider = DoubleCheck.provider(LoggingInterceptorFactory.getInstance());
    // Takes the memoized interceptor provider, so the client and this component agree on a single
    // interceptor.
    this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(loggingInterceptorProvider));
    // All six Retrofit providers take the same memoized client provider, so none of them creates
    // its own client provider.
    this.mainRetrofitProvider = DoubleCheck.provider(GoRetrofitFactory.create(okHttpClientProvider));
    this.deliveryRetrofitProvider = DoubleCheck.provider(DeliveryRetrofitFactory.create(okHttpClientProvider));
    this.goRetrofitProvider = DoubleCheck.provider(SelfDowngradeRetrofitFactory.create(okHttpClientProvider));
    this.goQRRetrofitProvider = DoubleCheck.provider(GoQRRetrofitFactory.create(okHttpClientProvider));
    this.goChatRetrofitProvider = DoubleCheck.provider(GoChatRetrofitFactory.create(okHttpClientProvider));
    this.selfRegRetrofitProvider = DoubleCheck.provider(SelfRegRetrofitFactory.create(okHttpClientProvider));
  }

  /**
   * Overloads are picked by the argument's compile-time type, so the variable's declared type, not
   * its runtime class, decides which helper and which Retrofit apply.
   */
  @Override
  public void injectMembers(SupportTicketRepository supportTicketRepository) {
    injectSupportTicketRepository(supportTicketRepository);
  }

  @Override
  public void injectMembers(JalmeTroApi jalmeTroApi) {
    injectJalmeTroApi(jalmeTroApi);
  }

  @Override
  public void injectMembers(ReferralApi referralApi) {
    injectReferralApi(referralApi);
  }

  @Override
  public void injectMembers(NewsfeedApi newsfeedApi) {
    injectNewsfeedApi(newsfeedApi);
  }

  @Override
  public void injectMembers(CompletePaymentApi completePaymentApi) {
    injectCompletePaymentApi(completePaymentApi);
  }

  @Override
  public void injectMembers(RideRepository rideRepository) {
    injectRideRepository(rideRepository);
  }

  @Override
  public void injectMembers(TripApi tripApi) {
    injectTripApi(tripApi);
  }

  @Override
  public void injectMembers(EmergencyContactApi emergencyContactApi) {
    injectEmergencyContactApi(emergencyContactApi);
  }

  @Override
  public void injectMembers(DispatchApi dispatchApi) {
    injectDispatchApi(dispatchApi);
  }

  @Override
  public void injectMembers(TripHistoryRepository tripHistoryRepository) {
    injectTripHistoryRepository(tripHistoryRepository);
  }

  @Override
  public void injectMembers(DriverConfigApi driverConfigApi) {
    injectDriverConfigApi(driverConfigApi);
  }

  @Override
  public void injectMembers(DirectionalApi directionalApi) {
    injectDirectionalApi(directionalApi);
  }

  @Override
  public void injectMembers(TripDetailsApi tripDetailsApi) {
    injectTripDetailsApi(tripDetailsApi);
  }

  /**
   * Goes to the self-registration helper, unlike most overloads here.
   */
  @Override
  public void injectMembers(FareApi fareApi) {
    injectFareApi(fareApi);
  }

  @Override
  public void injectMembers(PresentTripRepository presentTripRepository) {
    injectPresentTripRepository(presentTripRepository);
  }

  @Override
  public void injectMembers(MapRepository mapRepository) {
    injectMapRepository(mapRepository);
  }

  @Override
  public void injectMembers(WalletTopUpApi walletTopUpApi) {
    injectWalletTopUpApi(walletTopUpApi);
  }

  @Override
  public void injectMembers(TripActionApi tripActionApi) {
    injectTripActionApi(tripActionApi);
  }

  @Override
  public void injectMembers(ComplaintApi complaintApi) {
    injectComplaintApi(complaintApi);
  }

  @Override
  public void injectMembers(BoostApi boostApi) {
    injectBoostApi(boostApi);
  }

  @Override
  public void injectMembers(ShiftRepository shiftRepository) {
    injectShiftRepository(shiftRepository);
  }

  @Override
  public void injectMembers(TripStatusApi tripStatusApi) {
    injectTripStatusApi(tripStatusApi);
  }

  @Override
  public void injectMembers(DriverStatusRepository driverStatusRepository) {
    injectDriverStatusRepository(driverStatusRepository);
  }

  /**
   * Goes to the helper that sets both a secondary and a main component.
   */
  @Override
  public void injectMembers(AlipayPaymentApi alipayPaymentApi) {
    injectAlipayPaymentApi(alipayPaymentApi);
  }

  @Override
  public void injectMembers(JsonBodyApi jsonBodyApi) {
    injectJsonBodyApi(jsonBodyApi);
  }

  @Override
  public void injectMembers(ProfileRepository profileRepository) {
    injectProfileRepository(profileRepository);
  }

  @Override
  public void injectMembers(DriverDocumentApi driverDocumentApi) {
    injectDriverDocumentApi(driverDocumentApi);
  }

  @Override
  public void injectMembers(CasaApi casaApi) {
    injectCasaApi(casaApi);
  }

  /**
   * Goes to the helper that reads the chat provider.
   */
  @Override
  public void injectMembers(MessageReadApi messageReadApi) {
    injectMessageReadApi(messageReadApi);
  }

  @Override
  public void injectMembers(EventLogRepository eventLogRepository) {
    injectEventLogRepository(eventLogRepository);
  }

  @Override
  public void injectMembers(PaymentPlacesApi paymentPlacesApi) {
    injectPaymentPlacesApi(paymentPlacesApi);
  }

  @Override
  public void injectMembers(AuthApi authApi) {
    injectAuthApi(authApi);
  }

  @Override
  public void injectMembers(HeatmapApi heatmapApi) {
    injectHeatmapApi(heatmapApi);
  }

  @Override
  public void injectMembers(UserProfileApi userProfileApi) {
    injectUserProfileApi(userProfileApi);
  }

  @Override
  public void injectMembers(SimpleQueryApi simpleQueryApi) {
    injectSimpleQueryApi(simpleQueryApi);
  }

  @Override
  public void injectMembers(IncentiveApi incentiveApi) {
    injectIncentiveApi(incentiveApi);
  }

  @Override
  public void injectMembers(FinanceSummaryApi financeSummaryApi) {
    injectFinanceSummaryApi(financeSummaryApi);
  }

  @Override
  public void injectMembers(SessionApi sessionApi) {
    injectSessionApi(sessionApi);
  }

  @Override
  public void injectMembers(WalletRepository walletRepository) {
    injectWalletRepository(walletRepository);
  }

  @Override
  public void injectMembers(VehicleDataApi vehicleDataApi) {
    injectVehicleDataApi(vehicleDataApi);
  }

  @Override
  public void injectMembers(StatementApi statementApi) {
    injectStatementApi(statementApi);
  }

  /**
   * The three app.network types have no private helper. Each calls its injector inline with the
   * main Retrofit, with the same effect as the helpers.
   */
  @Override
  public void injectMembers(LoginApi loginApi) {
    LoginApiInjector.setComponent(loginApi, mainRetrofitProvider.get());
  }

  @Override
  public void injectMembers(LoyaltyApi loyaltyApi) {
    LoyaltyApiInjector.setComponent(loyaltyApi, mainRetrofitProvider.get());
  }

  @Override
  public void injectMembers(NewsService newsService) {
    NewsServiceInjector.setComponent(newsService, mainRetrofitProvider.get());
  }

  /**
   * Private, so instances come only from Builder.build. The providers are assigned here, before
   * any injectMembers can run.
   */
  private DaggerNetworkComponent() {
    initialize();
  }

  public static final class Builder {
    private Builder() {
    }

    /**
     * Each call makes a separate component with its own memoized client and cookie store, so two
     * components never share cookies.
     */
    public NetworkComponent build() {
      return new DaggerNetworkComponent();
    }
  }
}
