package com.selvofen.calendariolunarbiodinamico.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvofen.calendariolunarbiodinamico.R;
import com.selvofen.calendariolunarbiodinamico.SplashScreen;
import com.selvofen.calendariolunarbiodinamico.lunar.Plant;

import java.util.ArrayList;

/**
 * Backs the plant list. Each row shows the plant's picture and name; the picture comes from
 * SplashScreen.plantImages, so a plant whose image was not loaded shows an empty image.
 */
public class PlantAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Plant> plants = new ArrayList<>();

    public PlantAdapter(Context context) {
        this.context = context;
    }

    public void addPlant(Plant plant) {
        plants.add(plant);
        notifyDataSetChanged();
    }

    public void clearPlants() {
        plants.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return plants.size();
    }

    /**
     * Returns the Plant at the given list position.
     */
    @Override
    public Object getItem(int position) {
        return plants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.layout_plant_row, parent, false);
        }
        Plant plant = plants.get(position);
        ImageView image = row.findViewById(R.id.plant_image);
        TextView name = row.findViewById(R.id.plant_name);
        image.setImageBitmap(SplashScreen.plantImages.get(plant.getImageName()));
        name.setText(plant.getName());
        return row;
    }
}
