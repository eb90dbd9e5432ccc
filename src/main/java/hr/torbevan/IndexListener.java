package hr.torbevan;

/**
 * Callback that receives the index of the chosen item.
 */
public interface IndexListener {

      public abstract void onItemSelected(int index);

}
