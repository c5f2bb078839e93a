/*
 * Declares the component's injection surface: one void injectMembers overload per network type,
 * chosen by the argument's compile-time type. DaggerNetworkComponent implements it by passing each
 * object and a Retrofit to that type's injector, and ComponentHolder exposes one shared
 * implementation. Adding a type means adding an overload here and a matching override in
 * DaggerNetworkComponent.
 */
package com.melrara.driver.config.dagger;

import app.network.LoginApi;
import app.network.LoyaltyApi;
import app.network.NewsService;
import app.network2.AlipayPaymentApi;
import app.network2.AuthApi;
import app.network2.BoostApi;
import app.network2.CasaApi;
import app.network2.ComplaintApi;
import app.network2.CompletePaymentApi;
import app.network2.DirectionalApi;
import app.network2.DispatchApi;
import app.network2.DriverConfigApi;
import app.network2.DriverDocumentApi;
import app.network2.DriverStatusRepository;
import app.network2.EmergencyContactApi;
import app.network2.EventLogRepository;
import app.network2.FareApi;
import app.network2.FinanceSummaryApi;
import app.network2.HeatmapApi;
import app.network2.IncentiveApi;
import app.network2.JsonBodyApi;
import app.network2.MapRepository;
import app.network2.MessageReadApi;
import app.network2.NewsfeedApi;
import app.network2.PaymentPlacesApi;
import app.network2.PresentTripRepository;
import app.network2.ProfileRepository;
import app.network2.ReferralApi;
import app.network2.RideRepository;
import app.network2.SessionApi;
import app.network2.ShiftRepository;
import app.network2.SimpleQueryApi;
import app.network2.StatementApi;
import app.network2.SupportTicketRepository;
import app.network2.TripActionApi;
import app.network2.TripApi;
import app.network2.TripDetailsApi;
import app.network2.TripHistoryRepository;
import app.network2.TripStatusApi;
import app.network2.UserProfileApi;
import app.network2.JalmeTroApi;
import app.network2.VehicleDataApi;
import app.network2.WalletRepository;
import app.network2.WalletTopUpApi;

public interface NetworkComponent {

  /**
   * Unless noted below, each overload's implementation supplies the main Retrofit.
   */
  void injectMembers(SupportTicketRepository supportTicketRepository);

  void injectMembers(JalmeTroApi jalmeTroApi);

  void injectMembers(ReferralApi referralApi);

  void injectMembers(NewsfeedApi newsfeedApi);

  void injectMembers(CompletePaymentApi completePaymentApi);

  void injectMembers(RideRepository rideRepository);

  void injectMembers(TripApi tripApi);

  void injectMembers(EmergencyContactApi emergencyContactApi);

  void injectMembers(DispatchApi dispatchApi);

  void injectMembers(TripHistoryRepository tripHistoryRepository);

  void injectMembers(DriverConfigApi driverConfigApi);

  void injectMembers(DirectionalApi directionalApi);

  void injectMembers(TripDetailsApi tripDetailsApi);

  /**
   * Implemented with the self-registration Retrofit instead of the main one.
   */
  void injectMembers(FareApi fareApi);

  void injectMembers(PresentTripRepository presentTripRepository);

  void injectMembers(MapRepository mapRepository);

  void injectMembers(WalletTopUpApi walletTopUpApi);

  void injectMembers(TripActionApi tripActionApi);

  void injectMembers(ComplaintApi complaintApi);

  void injectMembers(BoostApi boostApi);

  void injectMembers(ShiftRepository shiftRepository);

  void injectMembers(TripStatusApi tripStatusApi);

  void injectMembers(DriverStatusRepository driverStatusRepository);

  /**
   * The one overload whose implementation sets two Retrofit instances: the QR-payment one as
   * secondary, then the main one.
   */
  void injectMembers(AlipayPaymentApi alipayPaymentApi);

  void injectMembers(JsonBodyApi jsonBodyApi);

  void injectMembers(ProfileRepository profileRepository);

  void injectMembers(DriverDocumentApi driverDocumentApi);

  void injectMembers(CasaApi casaApi);

  /**
   * Implemented with the chat Retrofit instead of the main one.
   */
  void injectMembers(MessageReadApi messageReadApi);

  void injectMembers(EventLogRepository eventLogRepository);

  void injectMembers(PaymentPlacesApi paymentPlacesApi);

  void injectMembers(AuthApi authApi);

  void injectMembers(HeatmapApi heatmapApi);

  void injectMembers(UserProfileApi userProfileApi);

  void injectMembers(SimpleQueryApi simpleQueryApi);

  void injectMembers(IncentiveApi incentiveApi);

  void injectMembers(FinanceSummaryApi financeSummaryApi);

  void injectMembers(SessionApi sessionApi);

  void injectMembers(WalletRepository walletRepository);

  void injectMembers(VehicleDataApi vehicleDataApi);

  void injectMembers(StatementApi statementApi);

  /**
   * This and the next two take types from app.network. Their implementations call the injector
   * inline with the main Retrofit.
   */
  void injectMembers(LoginApi loginApi);

  void injectMembers(LoyaltyApi loyaltyApi);

  void injectMembers(NewsService newsService);

}
