package hr.torbevan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import hr.torbevan.TrackActivity;
import hr.torbevan.state.AppState;

final class AlbumItemClickListener implements AdapterView.OnItemClickListener {

	final AlbumFragment owner;

	AlbumItemClickListener(AlbumFragment owner) {
		this.owner = owner;
	}

	/**
	 * Opens TrackActivity with the album id under AppState.albumKey and records it as the last
	 * selection. position indexes albums directly.
	 */
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent trackIntent = new Intent(owner.getActivity().getApplicationContext(), TrackActivity.class);

		Bundle bundle = new Bundle();

		bundle.putInt(AppState.albumKey, owner.albums.get(position).getId());
		trackIntent.putExtras(bundle);
		owner.startActivity(trackIntent);

		AppState.pendingKey = AppState.albumKey;
		AppState.albumValue = owner.albums.get(position).getId();
	}
}
