/*
 * Holds a driver's document and vehicle-image statuses and converts them to and from org.json. The
 * JSON constructor reads the scalar fields, then builds one nested OwnerDocument, VehicleDocument
 * or VehicleImage for each element of each array. toJsonObject walks the same structure back out
 * and hands each element to that nested class's own toJsonObject. The @SerializedName keys match
 * the literal keys used in both hand-written methods, so the Gson mapping and the manual one name
 * the same JSON fields. The three nested classes are non-static inner classes, so each instance is
 * tied to an enclosing response and is created from inside its constructor.
 */
package com.melrara.driver.repository.api.response.jalmeTro;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class DocumentStatusesResponse implements Serializable {

  @SerializedName("agent_comment")
    private String  agentComment;

  /**
   * Stays 0 when driver_id is absent or not a number, because the constructor reads it with
   * optInt.
   */
  @SerializedName("driver_id")
    private int driverId;

  @SerializedName("last_updated")
    private String lastUpdated;

  /**
   * Null, not empty, when the payload has no owners_documents array, so callers check for null
   * before iterating; the same holds for the other two lists.
   */
  @SerializedName("owners_documents")
    private ArrayList<OwnerDocument> ownersDocuments;

  @SerializedName("vehicle_documents")
    private ArrayList<VehicleDocument> vehicleDocuments;

  @SerializedName("vehicle_image_status")
    private String vehicleImageStatus;

  @SerializedName("vehicle_images")
    private ArrayList<VehicleImage> vehicleImages;

  public DocumentStatusesResponse() {
  }

  public String getAgentComment() {
    return agentComment;
  }

  public int getDriverId() {
    return driverId;
  }

  public String getLastUpdated() {
    return lastUpdated;
  }

  /**
   * Returns the list itself, so changes the caller makes alter this response and what toJsonObject
   * later writes.
   */
  public ArrayList<OwnerDocument> getOwnersDocuments() {
    return ownersDocuments;
  }

  public ArrayList<VehicleDocument> getVehicleDocuments() {
    return vehicleDocuments;
  }

  public String getVehicleImageStatus() {
    return vehicleImageStatus;
  }

  public ArrayList<VehicleImage> getVehicleImages() {
    return vehicleImages;
  }

  public void setAgentComment(String agentComment) {
    this.agentComment = agentComment;
  }

  public void setDriverId(int driverId) {
    this.driverId = driverId;
  }

  public void setLastUpdated(String lastUpdated) {
    this.lastUpdated = lastUpdated;
  }

  public void setOwnersDocuments(ArrayList<OwnerDocument> ownersDocuments) {
    this.ownersDocuments = ownersDocuments;
  }

  public void setVehicleDocuments(ArrayList<VehicleDocument> vehicleDocuments) {
    this.vehicleDocuments = vehicleDocuments;
  }

  public void setVehicleImageStatus(String vehicleImageStatus) {
    this.vehicleImageStatus = vehicleImageStatus;
  }

  public void setVehicleImages(ArrayList<VehicleImage> vehicleImages) {
    this.vehicleImages = vehicleImages;
  }

  /**
   * Builds a new JSONObject on each call. The four scalars are always put, but org.json drops a
   * key whose value is null, so a null agentComment, lastUpdated or vehicleImageStatus is simply
   * absent from the result.
   */
  public JSONObject toJsonObject() {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("agent_comment", this.agentComment);
        jsonObject.put("driver_id", this.driverId);
        jsonObject.put("last_updated", this.lastUpdated);
        jsonObject.put("vehicle_image_status", this.vehicleImageStatus);
        // A list is written only when it is non-null and has at least one element, so an empty
        // list and a null list both give no key, and feeding this output back to the JSON
        // constructor leaves that field null rather than empty.
        if (ownersDocuments != null && ownersDocuments.size() > 0) {
          JSONArray jsonArray = new JSONArray();
          for (OwnerDocument item : ownersDocuments) {
            // Lists built by the JSON constructor never hold null, because it adds a new object
            // even for a slot that is not an object.
            jsonArray.put(item.toJsonObject());
          }
          jsonObject.put("owners_documents", jsonArray);
        }
        if (vehicleDocuments != null && vehicleDocuments.size() > 0) {
          JSONArray jsonArray = new JSONArray();
          for (VehicleDocument item : vehicleDocuments) {
            jsonArray.put(item.toJsonObject());
          }
          jsonObject.put("vehicle_documents", jsonArray);
        }
        if (vehicleImages != null && vehicleImages.size() > 0) {
          JSONArray jsonArray = new JSONArray();
          for (VehicleImage item : vehicleImages) {
            jsonArray.put(item.toJsonObject());
          }
          jsonObject.put("vehicle_images", jsonArray);
        }

      } catch (JSONException e) {
          // A JSONException is only logged; the object built so far is still returned, so a
          // failure gives partial output rather than an exception.
          e.printStackTrace();
      }
      return jsonObject;
  }

  /**
   * Null input returns straight away with every field at its Java default: null strings and lists,
   * and driverId 0.
   */
  public DocumentStatusesResponse(JSONObject jsonObject) {

    if (jsonObject == null) return;

    // optString gives an empty string for a missing key, so after a non-null payload these three
    // strings are never null, unlike after the null-input path.
    this.agentComment = jsonObject.optString("agent_comment");
    this.lastUpdated = jsonObject.optString("last_updated");
    this.vehicleImageStatus = jsonObject.optString("vehicle_image_status");
    this.driverId = jsonObject.optInt("driver_id");

    // optJSONArray returns null when the key is missing or not an array, and the field then stays
    // null; an array of length 0 gives an empty list instead.
    JSONArray jsonArray = jsonObject.optJSONArray("owners_documents");
    if (jsonArray != null) {
      ArrayList<OwnerDocument> arrayList = new ArrayList<>();
      for (int i = 0; i < jsonArray.length(); i++) {
        // optJSONObject yields null for an element that is not an object, for example a number at
        // index 2. OwnerDocument then takes its null-input path, so the list still gets an entry
        // at index 2, with all fields at their defaults, and indices stay aligned with the JSON
        // array.
        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
        arrayList.add(new OwnerDocument(jsonObject1));
      }
      this.ownersDocuments = arrayList;
    }

    // Same rules as for owners_documents: a missing array leaves the field null, and non-object
    // elements become all-default entries.
    JSONArray _vehicleDocuments = jsonObject.optJSONArray("vehicle_documents");
    if (_vehicleDocuments != null) {
      ArrayList<VehicleDocument> list = new ArrayList<>();
      for (int i = 0; i < _vehicleDocuments.length(); i++) {
        JSONObject object = _vehicleDocuments.optJSONObject(i);
        list.add(new VehicleDocument(object));
      }
      this.vehicleDocuments = list;
    }

    // Same rules again: a missing array leaves vehicleImages null, and each non-object slot still
    // adds an entry.
    JSONArray _vehicleImages = jsonObject.optJSONArray("vehicle_images");
    if (_vehicleImages != null) {
      ArrayList<VehicleImage> list = new ArrayList<>();
      for (int i = 0; i < _vehicleImages.length(); i++) {
        JSONObject object = _vehicleImages.optJSONObject(i);
        list.add(new VehicleImage(object));
      }
      this.vehicleImages = list;
    }
  }


  /**
   * One owner document read and written under nine keys. It has getters for only four of them and
   * no no-argument constructor, so the other five are reachable only through toJsonObject.
   */
  public class OwnerDocument implements Serializable {

    @SerializedName("agent")
    private String agent;

    @SerializedName("category")
    private String category;

    @SerializedName("document_id")
    private int  documentId;

    @SerializedName("document_type")
    private String documentType;

    @SerializedName("expiry_date")
    private String expiryDate;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("no_expiry_date")
    private boolean noExpiryDate;

    @SerializedName("status")
    private String status;

    /**
     * The key contains a space. The constructor and toJsonObject use this exact spelling, so a
     * round trip keeps the value.
     */
    @SerializedName("status text")
    private String statusText;

    /**
     * Null input leaves the strings null, documentId 0 and noExpiryDate false. A non-null object
     * gives empty strings for missing keys, 0 for a missing or non-numeric document_id, and false
     * for a missing no_expiry_date.
     */
    public OwnerDocument(JSONObject jsonObject) {
      if (jsonObject == null) {
        return;
      }
      this.agent = jsonObject.optString("agent");
      this.category = jsonObject.optString("category");
      this.documentType = jsonObject.optString("document_type");
      this.expiryDate = jsonObject.optString("expiry_date");
      this.imageUrl = jsonObject.optString("image_url");
      this.status = jsonObject.optString("status");
      this.statusText = jsonObject.optString("status text");
      this.documentId = jsonObject.optInt("document_id");
      this.noExpiryDate = jsonObject.optBoolean("no_expiry_date");
    }

    public String getDocumentType() {
      return documentType;
    }

    public String getImageUrl() {
      return imageUrl;
    }

    public String getStatus() {
      return status;
    }

    public String getStatusText() {
      return statusText;
    }

    /**
     * Writes all nine fields: null strings drop out of the result, while document_id and
     * no_expiry_date are always present.
     */
    public JSONObject toJsonObject() {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("agent", agent);
        jsonObject.put("category", category);
        jsonObject.put("document_id", documentId);
        jsonObject.put("document_type", documentType);
        jsonObject.put("expiry_date", expiryDate);
        jsonObject.put("image_url", imageUrl);
        jsonObject.put("no_expiry_date", noExpiryDate);
        jsonObject.put("status", status);
        jsonObject.put("status text", statusText);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return jsonObject;
    }
  }

  /**
   * Same fields and keys as OwnerDocument, but it also has a no-argument constructor and setters,
   * so it can be filled field by field; built that way, it starts with null strings, 0 and false.
   */
  public class VehicleDocument implements Serializable {

    @SerializedName("agent")
    private String agent;

    @SerializedName("category")
    private String category;

    @SerializedName("document_id")
    private int documentId;

    @SerializedName("document_type")
    private String documentType;

    @SerializedName("expiry_date")
    private String expiryDate;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("no_expiry_date")
    private boolean noExpiryDate;

    @SerializedName("status")
    private String status;

    @SerializedName("status text")
    private String statusText;

    public VehicleDocument() {
    }

    public String getDocumentType() {
      return  documentType;
    }

    public String getExpiryDate() {
      return expiryDate;
    }

    public String getImageUrl() {
      return imageUrl;
    }

    public String getStatus() {
      return status;
    }

    public String getStatusText() {
      return  statusText;
    }

    public void setAgent(String agent) {
      this.agent = agent;
    }

    public void setCategory(String category) {
      this.category = category;
    }

    public void setDocumentId(int documentId) {
      this.documentId = documentId;
    }

    public void setDocumentType(String documentType) {
      this.documentType = documentType;
    }

    public void setExpiryDate(String expiryDate) {
      this.expiryDate = expiryDate;
    }

    public void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
    }

    public void setNoExpiryDate(boolean noExpiryDate) {
      this.noExpiryDate = noExpiryDate;
    }

    public void setStatus(String status) {
      this.status = status;
    }

    public void setStatusText(String statusText) {
      this.statusText = statusText;
    }

    public JSONObject toJsonObject() {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("agent", agent);
        jsonObject.put("category", category);
        jsonObject.put("document_id", documentId);
        jsonObject.put("document_type", documentType);
        jsonObject.put("expiry_date", expiryDate);
        jsonObject.put("image_url", imageUrl);
        jsonObject.put("no_expiry_date", noExpiryDate);
        jsonObject.put("status", status);
        jsonObject.put("status text", statusText);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return jsonObject;
    }

    /**
     * The JSON path, used by the outer constructor; null input leaves the same defaults as the
     * no-argument constructor.
     */
    public VehicleDocument(JSONObject object) {
      if (object == null) {
        return;
      }
      this.agent = object.optString("agent");
      this.category = object.optString("category");
      this.documentType = object.optString("document_type");
      this.expiryDate = object.optString("expiry_date");
      this.imageUrl = object.optString("image_url");
      this.status = object.optString("status");
      this.statusText = object.optString("status text");
      this.documentId = object.optInt("document_id");
      this.noExpiryDate = object.optBoolean("no_expiry_date");
    }
  }

  /**
   * Built only from JSON, with getters for all nine fields and no setters, so after construction
   * it changes only through nothing in this class.
   */
  public class VehicleImage implements Serializable {

    @SerializedName("agent")
    private String agent;

    @SerializedName("category")
    private String category;

    @SerializedName("document_id")
    private int documentId;

    @SerializedName("document_type")
    private String documentType;

    @SerializedName("expiry_date")
    private String expiryDate;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("no_expiry_date")
    private boolean noExpiryDate;

    @SerializedName("status")
    private String status;

    @SerializedName("status text")
    private String statusText;

    public VehicleImage(JSONObject jsonObject) {
      if (jsonObject == null) {
        return;
      }
      this.agent = jsonObject.optString("agent");
      this.category = jsonObject.optString("category");
      this.documentType = jsonObject.optString("document_type");
      this.expiryDate = jsonObject.optString("expiry_date");
      this.imageUrl = jsonObject.optString("image_url");
      this.status = jsonObject.optString("status");
      this.statusText = jsonObject.optString("status text");
      this.documentId = jsonObject.optInt("document_id");
      this.noExpiryDate = jsonObject.optBoolean("no_expiry_date");
    }

    public String getAgent() {
      return agent;
    }

    public String getCategory() {
      return category;
    }

    public int getDocumentId() {
      return  documentId;
    }

    public String getDocumentType() {
      return documentType;
    }

    public String getExpiryDate() {
      return expiryDate;
    }

    public String getImageUrl() {
      return imageUrl;
    }

    public String getStatus() {
      return status;
    }

    public String getStatusText() {
      return statusText;
    }

    public JSONObject toJsonObject() {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("agent", agent);
        jsonObject.put("category", category);
        jsonObject.put("document_id", documentId);
        jsonObject.put("document_type", documentType);
        jsonObject.put("expiry_date", expiryDate);
        jsonObject.put("image_url", imageUrl);
        jsonObject.put("no_expiry_date", noExpiryDate);
        jsonObject.put("status", status);
        jsonObject.put("status text", statusText);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return jsonObject;
    }
  }
}
