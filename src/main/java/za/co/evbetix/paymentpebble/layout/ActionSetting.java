/*
 * Base for settings that run an action; it fixes the type to ACTION.
 */
package za.co.evbetix.paymentpebble.layout;

class ActionSetting extends Setting {
    public ActionSetting(){
        super.setType(Type.ACTION);
    }

}
