package response;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import tripdata.CityItem;
import tripdata.LanguageFluency;
import tripdata.ServiceInfo;
import tripdata.TripDetails;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The self-registration onboarding data that SelfRegisterRepository fills from the "data" object,
 * plus static helpers over the countries JSON that is cached as SR_COUNTRIES. Country entries are
 * read by name_code (the picker's ISO name code, compared case-insensitively), phone_example,
 * cities (id, name) and the plate_* keys. The helpers never throw: a missing key reads as empty.
 */
public class CountriesResponse {

    private JSONArray languages = new JSONArray();
    private JSONArray countries = new JSONArray();
    private ArrayList<ServiceInfo> requiredDocuments = new ArrayList<>();
    private ArrayList<TripDetails> vehicles = new ArrayList<>();
    private HashMap<Integer, String> vehicleGroups = new HashMap<>();
    private HashMap<String, ArrayList<String>> makesModels = new HashMap<>();
    private ArrayList<Integer> manufactureYears = new ArrayList<>();
    private ArrayList<String> colours = new ArrayList<>();
    private HashMap<String, String> documentStatuses = new HashMap<>();
    private ArrayList<LanguageFluency> languageFluency = new ArrayList<>();
    private ArrayList<String> educationAnswers = new ArrayList<>();
    private ArrayList<String> experienceAnswers = new ArrayList<>();
    private String surveyLink = "";

    public void setLanguages(JSONArray languages) {
        this.languages = languages;
    }

    public void setCountries(JSONArray countries) {
        this.countries = countries;
    }

    public void setRequiredDocuments(ArrayList<ServiceInfo> requiredDocuments) {
        this.requiredDocuments = requiredDocuments;
    }

    public void setVehicles(ArrayList<TripDetails> vehicles) {
        this.vehicles = vehicles;
    }

    public void setVehicleGroups(HashMap<Integer, String> vehicleGroups) {
        this.vehicleGroups = vehicleGroups;
    }

    public void setMakesModels(HashMap<String, ArrayList<String>> makesModels) {
        this.makesModels = makesModels;
    }

    public void setManufactureYears(ArrayList<Integer> manufactureYears) {
        this.manufactureYears = manufactureYears;
    }

    public void setColours(ArrayList<String> colours) {
        this.colours = colours;
    }

    public void setDocumentStatuses(HashMap<String, String> documentStatuses) {
        this.documentStatuses = documentStatuses;
    }

    public void setLanguageFluency(ArrayList<LanguageFluency> languageFluency) {
        this.languageFluency = languageFluency;
    }

    public void setEducationAnswers(ArrayList<String> educationAnswers) {
        this.educationAnswers = educationAnswers;
    }

    public void setExperienceAnswers(ArrayList<String> experienceAnswers) {
        this.experienceAnswers = experienceAnswers;
    }

    public void setSurveyLink(String surveyLink) {
        this.surveyLink = surveyLink;
    }

    /**
     * The languages a driver can state fluency in (additional_information.language_fluency).
     */
    public ArrayList<LanguageFluency> getLanguageFluency() {
        return languageFluency;
    }

    /** The app's UI languages (RETRIEVE_LANGUAGES), as setLanguages stored them. */
    public JSONArray getLanguages() {
        return languages;
    }

    public JSONArray getCountries() {
        return countries;
    }

    /**
     * Index 0 holds the owner_only documents, which only a driver who does not own the vehicle
     * has to bring; index 1 holds the documents every driver brings.
     */
    public ArrayList<ServiceInfo>[] getRequiredDocs() {
        ArrayList<ServiceInfo>[] docs = new ArrayList[]{new ArrayList<ServiceInfo>(), new ArrayList<ServiceInfo>()};
        for (ServiceInfo doc : requiredDocuments) {
            docs[doc.isVisible() ? 0 : 1].add(doc);
        }
        return docs;
    }

    public HashMap<String, ArrayList<String>> getModelsByMake() {
        return makesModels;
    }

    public ArrayList<Integer> getYears() {
        return manufactureYears;
    }

    public ArrayList<String> getColors() {
        return colours;
    }

    public HashMap<String, String> getDocumentStatuses() {
        return documentStatuses;
    }

    public HashMap<Integer, String> getServiceGroups() {
        return vehicleGroups;
    }

    /**
     * Vehicles whose country list (TripDetails.getStops) names countryCode.
     */
    public ArrayList<TripDetails> getServicesForCountry(String countryCode) {
        ArrayList<TripDetails> result = new ArrayList<>();
        for (TripDetails vehicle : vehicles) {
            for (String code : vehicle.getStops()) {
                if (code.equalsIgnoreCase(countryCode)) {
                    result.add(vehicle);
                    break;
                }
            }
        }
        return result;
    }

    public String getSurveyLink() {
        return surveyLink;
    }

    /**
     * Answers of the first additional-information question.
     */
    public ArrayList<String> getHowKnowOptions() {
        return educationAnswers;
    }

    /**
     * Answers of the second additional-information question.
     */
    public ArrayList<String> getProcessDifficultyOptions() {
        return experienceAnswers;
    }

    /**
     * The entry of getCountries() with this name code, or null.
     */
    public Country getCountry(String nameCode) {
        JSONObject country = findCountry(countries, nameCode);
        return country == null ? null : new Country(country);
    }

    public static String[] toNameCodes(JSONArray countries) {
        String[] codes = new String[countries.length()];
        for (int i = 0; i < countries.length(); i++) {
            JSONObject country = countries.optJSONObject(i);
            codes[i] = country == null ? "" : country.optString("name_code");
        }
        return codes;
    }

    public static String[] getCountryCodes(JSONArray countries) {
        return toNameCodes(countries);
    }

    public static String[] extractCountryNames(JSONArray countries) {
        return toNameCodes(countries);
    }

    /**
     * The phone example of the country with this name code, or an empty string.
     */
    public static String getPhoneExample(JSONArray countries, String nameCode) {
        JSONObject country = findCountry(countries, nameCode);
        return country == null ? "" : country.optString("phone_example");
    }

    public static String findPhoneExample(JSONArray countries, String nameCode) {
        return getPhoneExample(countries, nameCode);
    }

    /**
     * Reads a JSON array of {code, name} objects, such as UI_LANGUAGES. Unreadable text gives an
     * empty list.
     */
    public static ArrayList<LanguageFluency> parseLanguages(String json) {
        ArrayList<LanguageFluency> result = new ArrayList<>();
        try {
            JSONArray languages = new JSONArray(json);
            for (int i = 0; i < languages.length(); i++) {
                JSONObject language = languages.getJSONObject(i);
                result.add(new LanguageFluency(language.getString("code"), language.getString("name"), i));
            }
        } catch (Exception e) {
            Log.d("CountriesResponse", "languages unreadable: " + e);
        }
        return result;
    }

    /**
     * The cities of one country from the countries JSON text. Unreadable text gives an empty list.
     */
    public static ArrayList<CityItem> filterCities(String countriesJson, String nameCode) {
        ArrayList<CityItem> result = new ArrayList<>();
        try {
            JSONObject country = findCountry(new JSONArray(countriesJson), nameCode);
            JSONArray cities = country == null ? null : country.optJSONArray("cities");
            if (cities != null) {
                for (int i = 0; i < cities.length(); i++) {
                    JSONObject city = cities.getJSONObject(i);
                    result.add(new CityItem(city.getString("id"), city.getString("name")));
                }
            }
        } catch (Exception e) {
            Log.d("CountriesResponse", "cities unreadable: " + e);
        }
        return result;
    }

    private static JSONObject findCountry(JSONArray countries, String nameCode) {
        if (countries == null || nameCode == null) {
            return null;
        }
        for (int i = 0; i < countries.length(); i++) {
            JSONObject country = countries.optJSONObject(i);
            if (country != null && nameCode.equalsIgnoreCase(country.optString("name_code"))) {
                return country;
            }
        }
        return null;
    }

    /**
     * One country's licence-plate rules. A missing pattern accepts any input and a missing maximum
     * length sets no limit.
     */
    public static class Country {
        private final String plateExample;
        private final int plateMaxLength;
        private final String platePattern;
        private final String plateNote;

        Country(JSONObject country) {
            this.plateExample = country.optString("plate_example");
            this.plateMaxLength = country.optInt("plate_max_length", Integer.MAX_VALUE);
            this.platePattern = country.optString("plate_pattern", ".*");
            this.plateNote = country.optString("plate_note");
        }

        public String getPlateExample() {
            return plateExample;
        }

        public int getPlateMaxLength() {
            return plateMaxLength;
        }

        public String getPlatePattern() {
            return platePattern;
        }

        public String getPlateNote() {
            return plateNote;
        }
    }
}
