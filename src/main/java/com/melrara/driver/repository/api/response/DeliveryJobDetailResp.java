/*
 * Holds one delivery job: restaurant and customer details with their locations, fees, and a list
 * of ordered items, each carrying its chosen options. Fields are public and also exposed through
 * getters, and there are no setters, so values are written directly to the fields or through the
 * item and option constructors. getFullFee is the only derived value.
 */
package com.melrara.driver.repository.api.response;

import android.location.Location;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DeliveryJobDetailResp {

    /**
     * jobId has no getter and is read from the public field; both ints default to 0.
     */
    public int jobId, customer_id;
    /**
     * These are android.location.Location objects held by reference and null until assigned.
     */
    public Location resturant_location, customer_location;
    public String returant_name, returant_phone;
    public String returant_address, customer_name, customer_phone, customer_address;
    public String customer_landmark, customer_floor_flat, delivery_note, delivery_status;
    public double delivery_fee;
    public double order_total;
    public List<DeliveryOrder_Item> order_items;

    public int getCustomer_id() {
        return customer_id;
    }

    public String getCustomer_landmark() {
        return customer_landmark;
    }

    public String getCustomer_floor_flat() {
        return customer_floor_flat;
    }

    public double getOrder_total() {
        return order_total;
    }

    public String getDelivery_note() {
        return delivery_note;
    }

    /**
     * Returns the same field as getReturant_name further down, so either accessor gives the same
     * value.
     */
    public String getReturant_Name() {
        return returant_name;
    }

    /**
     * Returns order_total plus delivery_fee. With order_total 1500 and delivery_fee 200, this
     * returns 1700.
     */
    public double getFullFee() {
        // Both operands are primitives defaulting to 0.0, so an unset fee yields just order_total;
        // no rounding is applied.
        return order_total + delivery_fee;
    }

    public double getDelivery_fee() {
        return delivery_fee;
    }




    /**
     * Non-static inner class, so creating one in code needs an enclosing instance, as in job.new
     * DeliveryOrder_Item(...).
     */
    @Keep
    public class DeliveryOrder_Item {
        public int item_id, qty;
        public String name, special_note;
        /**
         * row_total is stored as given and is not computed from qty here.
         */
        public double row_total;
        public List<OrderOption> order_options;

        public DeliveryOrder_Item(int item_id, int qty, String name, double row_total, String special_note, List<OrderOption> order_options) {
            this.item_id = item_id;
            this.qty = qty;
            this.name = name;
            this.row_total = row_total;
            this.special_note = special_note;
            // The options list is stored by reference, so later changes to the caller's list show
            // through getOrder_options.
            this.order_options = order_options;
        }

        public int getItem_id() {
            return item_id;
        }

        public String getSpecial_note() {
            return special_note;
        }

        public int getQty() {
            return qty;
        }

        public double getRow_total() {
            return row_total;
        }

        public String getName() {
            return name;
        }


        public List<OrderOption> getOrder_options() {
            return order_options;
        }
    }

    /**
     * Also a non-static inner class, needing an enclosing job instance to construct; its field is
     * spelled Description while the constructor parameter is description.
     */
    @Keep
    public class OrderOption {
        public int option_id;
        public String name, Description;

        public OrderOption(int option_id, String name, String description) {
            this.option_id = option_id;
            this.name = name;
            this.Description = description;
        }

        public int getOption_id() {
            return option_id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return Description;
        }
    }

    public Location getResturant_location() {
        return resturant_location;
    }

    public String getReturant_name() {
        return returant_name;
    }

    public String getReturant_phone() {
        return returant_phone;
    }

    public String getReturant_address() {
        return returant_address;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public String getCustomer_address() {
        return customer_address;
    }

    public Location getCustomer_location() {
        return customer_location;
    }

    public List<DeliveryOrder_Item> getOrder_items() {
        return order_items;
    }



}
